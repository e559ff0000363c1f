/*
 * A thin wrapper over android.util.Log with a fixed tag; DEFAULT uses the FirebaseCrashlytics tag.
 */
package unnamed;

import android.util.Log;

/** The crash reporter's log, under the tag FirebaseCrashlytics. */
public final class CrashLogger {
    public static final CrashLogger DEFAULT = new CrashLogger("FirebaseCrashlytics");
    public final String tag;

    public CrashLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String text) {
        // Debug text is written only when the tag is loggable at DEBUG level. Warnings are written
        // unconditionally.
        if (Log.isLoggable(this.tag, Log.DEBUG)) {
            Log.d(this.tag, text, null);
        }
    }

    public void warn(String text, Throwable error) {
        Log.w(this.tag, text, error);
    }
}
