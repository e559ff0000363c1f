package unnamed;

import java.io.IOException;

/** Reports failures. */
public final class Failures {
    private Failures() {
    }

    /** Fails the read: the value is not one the reader can use. */
    public static void error(Object value, String message) throws IOException {
        throw new IOException(message + value);
    }

    /** Logs a billing client error. */
    public static void logError(String message) {
        android.util.Log.e("BillingClient", message);
    }

    /** Fails a requirement: throws IllegalArgumentException with message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
