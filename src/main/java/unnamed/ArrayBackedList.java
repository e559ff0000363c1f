package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/** A list whose elements sit in a range of a backing array. */
public abstract class ArrayBackedList extends AbstractList implements RandomAccess {
    public final int kind;

    public ArrayBackedList(int kind) {
        this.kind = kind;
    }

    public abstract Object[] backingArray();

    /** First backing-array position of this list. */
    public abstract int startIndex();

    /** Backing-array position just past this list's end. */
    public abstract int endIndex();

    /** A view of fromIndex (included) to toIndex (excluded), sharing the backing array. */
    @Override
    public ArrayBackedList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        return new SubListView(this, fromIndex, toIndex - fromIndex);
    }
}
