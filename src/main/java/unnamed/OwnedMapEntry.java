package unnamed;

import java.util.Map;

/**
 * Entry linked to its owning map. equals and hashCode follow the Map.Entry rules, so it matches
 * any Map.Entry with equal key and value.
 */
public final class OwnedMapEntry implements Map.Entry, Comparable {
    public final Comparable key;
    public final SortedEntryMap map;
    public Object value;

    public OwnedMapEntry(SortedEntryMap map, Comparable comparable, Object obj) {
        this.map = map;
        this.key = comparable;
        this.value = obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Comparable comparable = this.key;
        Object key = entry.getKey();
        if (comparable == null ? key == null : comparable.equals(key)) {
            Object obj2 = this.value;
            Object value = entry.getValue();
            if (obj2 == null ? value == null : obj2.equals(value)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public Object getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }

    public int hashCode() {
        Comparable comparable = this.key;
        int i = 0;
        int hashCode = comparable == null ? 0 : comparable.hashCode();
        Object obj = this.value;
        if (obj != null) {
            i = obj.hashCode();
        }
        // Key hash XOR value hash, with 0 for null. Key hash 5 and value hash 3 give 6.
        return hashCode ^ i;
    }

    public Object setValue(Object obj) {
        // Checked before writing, so if it throws the old value is kept.
        this.map.checkMutable();
        Object obj2 = this.value;
        this.value = obj;
        return obj2;
    }

    public String toString() {
        return this.key + "=" + this.value;
    }

    @Override
    public int compareTo(Object obj) {
        // Ordering uses the key only. A null key, or an argument that is not an OwnedMapEntry,
        // throws.
        return this.key.compareTo(((OwnedMapEntry) obj).key);
    }
}
