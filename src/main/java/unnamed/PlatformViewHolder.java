package unnamed;

import android.util.Log;

/**
 * Serves by kind. Kinds 13 (the mouse cursor channel) and 18 (the scribe channel) are channel
 * handlers whose target is the BobaClient that registered them: calls go on to the handler that
 * client holds in payload, and while it holds none they stay unanswered. With a PlatformViews as
 * target, dispose removes a platform view.
 */
public final class PlatformViewHolder implements MethodHandler {
    public final int kind;
    public final Object target;

    public PlatformViewHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        MethodHandler handler = (MethodHandler) ((BobaClient) target).payload;
        if (handler == null) return;
        handler.onMethodCall(methodCall, methodResult);
    }

    /**
     * An unknown id is logged and nothing else happens.
     */
    public void dispose(int id) {
        PlatformViews platformViews = (PlatformViews) target;
        if (platformViews.views.get(id) == null) {
            Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + id);
            return;
        }
        platformViews.views.remove(id);
    }
}
