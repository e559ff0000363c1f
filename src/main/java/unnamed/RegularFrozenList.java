/*
 * A FrozenList read from a fixed array. EMPTY is one shared instance over a zero-length array.
 */
package unnamed;

/** An unmodifiable list over an array. */
public final class RegularFrozenList extends FrozenList {
    public static final RegularFrozenList EMPTY = new RegularFrozenList(new Object[0]);

    public final Object[] items;

    public RegularFrozenList(Object[] items) {
        this.items = items;
    }

    @Override
    public final Object get(int index) {
        // An out-of-range index fails in Preconditions before the array is read.
        Preconditions.checkElementIndex(index, this.items.length);
        return this.items[index];
    }

    @Override
    public final int size() {
        return this.items.length;
    }
}
