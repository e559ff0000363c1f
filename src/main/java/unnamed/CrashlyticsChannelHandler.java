package unnamed;

import android.content.Context;

/**
 * The Crashlytics plugin's side of its channel: the application context it reads build ids from
 * and the Dart channel.
 */
public final class CrashlyticsChannelHandler {
    public Context applicationContext;
    public DartChannel channel;

    /**
     * Answers the call with the failure.
     */
    public static void replyError(ResultCallback callback, Exception e) {
        callback.accept(new ResultUnwrapper(new ErrorResult(e)));
    }
}
