package unnamed;

/** Listens on behalf of owner (a Host) and passes what it hears on through the owner. */
public final class EventHolder {
    public final Object owner;

    public EventHolder(Object owner) {
        this.owner = owner;
    }
}
