package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map that keeps its first entries sorted in entryList and the rest in overflowEntries. Once
 * made immutable, every change throws.
 */
public class SortedEntryMap {
    public final List entryList = new ArrayList();
    public Map overflowEntries = new TreeMap();
    public boolean immutable;

    public void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Removes the list entry at index; the first overflow entry, if any, moves into the list. Returns its value. */
    public Object removeEntryAt(int index) {
        checkMutable();
        Object removed = ((OwnedMapEntry) this.entryList.remove(index)).getValue();
        if (!this.overflowEntries.isEmpty()) {
            Iterator iterator = this.overflowEntries.entrySet().iterator();
            Map.Entry first = (Map.Entry) iterator.next();
            this.entryList.add(new OwnedMapEntry(this, (Comparable) first.getKey(), first.getValue()));
            iterator.remove();
        }
        return removed;
    }
}
