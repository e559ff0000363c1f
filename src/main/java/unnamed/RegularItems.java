/*
 * An AbstractList over an array, so add, set and remove keep AbstractList's throwing defaults.
 */
package unnamed;

import java.util.AbstractList;

/** An unchangeable list over an array. */
public final class RegularItems extends AbstractList {
    public static final RegularItems EMPTY = new RegularItems(new Object[0]);
    public final Object[] items;

    public RegularItems(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        // No explicit check here, so a bad index throws the array's
        // ArrayIndexOutOfBoundsException.
        return this.items[index];
    }

    @Override
    public int size() {
        return this.items.length;
    }
}
