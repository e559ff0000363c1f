package unnamed;

/** A checked failure with a message. */
public final class CheckedException extends Exception {
    public CheckedException(String message) {
        super(message);
    }
}
