package unnamed;

import java.util.AbstractList;

/** An unmodifiable list. */
public abstract class FrozenList extends AbstractList {
    public static final FrozenListIterator EMPTY_ITERATOR = new FrozenListIterator(new Object[0], 0);
}
