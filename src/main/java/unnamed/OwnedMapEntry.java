/*
 * A mutable map entry that belongs to a SortedEntryMap. It follows the Map.Entry equality and hash
 * contracts, orders entries by key, and asks the owning map before its value changes.
 */
package unnamed;

import java.util.Map;

public final class OwnedMapEntry implements Map.Entry, Comparable {
    public final Comparable key;
    public final SortedEntryMap map;
    public Object value;

    public OwnedMapEntry(SortedEntryMap map, Comparable key, Object value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    /**
     * Equals any Map.Entry whose key and value are both equal, with null matching null, so it can
     * equal entries from other map types.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Comparable key = this.key;
        Object otherKey = entry.getKey();
        if (key == null ? otherKey == null : key.equals(otherKey)) {
            Object value = this.value;
            Object otherValue = entry.getValue();
            return value == null ? otherValue == null : value.equals(otherValue);
        }
        return false;
    }

    public Object getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * The hash is the key hash XOR the value hash, with null counting as 0, so that entries which
     * are equal also hash alike.
     */
    public int hashCode() {
        Comparable key = this.key;
        int valueHash = 0;
        int keyHash = key == null ? 0 : key.hashCode();
        Object value = this.value;
        if (value != null) {
            valueHash = value.hashCode();
        }
        return keyHash ^ valueHash;
    }

    public Object setValue(Object value) {
        // The owner's checkMutable() runs before the value changes, so if it throws, the old value
        // stays.
        this.map.checkMutable();
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    public String toString() {
        return this.key + "=" + this.value;
    }

    @Override
    public int compareTo(Object other) {
        // Ordering uses only the key. A null key, or an argument that is not an OwnedMapEntry,
        // throws.
        return this.key.compareTo(((OwnedMapEntry) other).key);
    }
}
