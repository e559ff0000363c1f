package unnamed;

import android.util.Log;

/** Logs errors of the provider classes. */
public final class Logs {
    private Logs() {
    }

    public static void e(String message) {
        Log.e("Logs", message);
    }
}
