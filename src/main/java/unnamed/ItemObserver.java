package unnamed;

/**
 * Observes one item; active tells whether the item it watches is there and ready.
 */
public final class ItemObserver {
    public boolean active;
}
