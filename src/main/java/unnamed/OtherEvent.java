package unnamed;

/**
 * Any event other than data, carrying a value for the dispatcher's listener.
 */
public final class OtherEvent extends MessageEvent {
    public final Object value;

    public OtherEvent(Object value) {
        this.value = value;
    }
}
