package unnamed;

/**
 * An event carrying bytes to send.
 */
public final class DataEvent extends MessageEvent {
    public final byte[] data;

    public DataEvent(byte[] data) {
        this.data = data;
    }
}
