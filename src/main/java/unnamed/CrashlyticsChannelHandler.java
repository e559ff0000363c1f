package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Crashlytics plugin's side of its channel: the application context it reads build ids from,
 * the Dart channel, and the executor its calls run on.
 */
public final class CrashlyticsChannelHandler {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public Context applicationContext;
    public DartChannel channel;

    /**
     * Answers the call with the failure.
     */
    public static void replyError(ResultCallback callback, Exception e) {
        callback.accept(new ResultUnwrapper(new ErrorResult(e)));
    }
}
