package unnamed;

/** An error reported with a message built from the request. */
public final class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
