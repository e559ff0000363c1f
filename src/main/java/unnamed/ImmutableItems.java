package unnamed;

/** Shared iterator of the empty unchangeable list. */
public final class ImmutableItems {
    public static final ItemsIterator EMPTY_ITERATOR = new ItemsIterator(RegularItems.EMPTY, 0);
}
