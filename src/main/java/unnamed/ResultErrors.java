package unnamed;

import android.util.Log;

import java.util.List;

/** Failures of plugin calls: sent to a result callback, and turned into the reply list. */
public final class ResultErrors {
    private ResultErrors() {
    }

    public static void sendError(ResultCallback result, Throwable error) {
        result.accept(new ErrorResult(error));
    }

    /** A PluginError becomes [code, message, details]; anything else [class name, text, cause and stack]. */
    public static List wrapError(Throwable error) {
        if (error instanceof PluginError) {
            PluginError e = (PluginError) error;
            return CollectionHelpers.listOf(new Object[]{e.code, e.message, e.details});
        }
        return CollectionHelpers.listOf(new Object[]{error.getClass().getSimpleName(), error.toString(), StringHelpers.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
    }
}
