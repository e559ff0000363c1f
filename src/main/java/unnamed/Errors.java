package unnamed;

/** Raises state errors with a message. */
public final class Errors {
    private Errors() {
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
