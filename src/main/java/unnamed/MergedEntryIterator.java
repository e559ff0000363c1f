/*
 * Iterates a SortedEntryMap by walking its entryList by index first and then delegating to an
 * iterator over its overflowEntries entry set, which is created lazily on first use.
 */
package unnamed;

import java.util.Iterator;

public final class MergedEntryIterator implements Iterator {
    public boolean canRemove;
    public Iterator mapIterator;
    public final SortedEntryMap owner;
    public int index;

    public MergedEntryIterator(SortedEntryMap owner) {
        this.owner = owner;
        // Starts before the first element so the first next reads index 0; index keeps growing
        // past the list while the map iterator is in use.
        this.index = -1;
    }

    public final Iterator getMapIterator() {
        if (this.mapIterator == null) {
            this.mapIterator = this.owner.overflowEntries.entrySet().iterator();
        }
        return this.mapIterator;
    }

    @Override
    public final boolean hasNext() {
        return this.index + 1 < this.owner.entryList.size() || !this.owner.overflowEntries.isEmpty() && getMapIterator().hasNext();
    }

    @Override
    public final Object next() {
        this.canRemove = true;
        int nextIndex = this.index + 1;
        this.index = nextIndex;
        if (nextIndex < this.owner.entryList.size()) {
            return this.owner.entryList.get(this.index);
        }
        return getMapIterator().next();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            this.canRemove = false;
            SortedEntryMap map = this.owner;
            map.checkMutable();
            if (this.index < map.entryList.size()) {
                map.removeEntryAt(this.index);
                // Removing shifts later list entries down one slot, so stepping back makes the
                // following next return the entry that moved into this index.
                this.index--;
                return;
            }
            getMapIterator().remove();
            return;
        }
        // Reached when next has not been called since construction or since the last remove.
        Errors.raise("remove() was called before next()");
    }
}
