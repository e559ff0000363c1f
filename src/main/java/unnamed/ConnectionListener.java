/*
 * Bridges billing connection events. The first setup-finished result goes to the one-shot reply;
 * repeats are logged and dropped. Each disconnect is forwarded to the manager's callback API along
 * with this listener's handle.
 */
package unnamed;

import android.util.Log;

/** Answers a startConnection call once, and tells the Dart side when the service disconnects. */
public final class ConnectionListener {
    public final BillingManager manager;
    public final ReplyCallback reply;
    public final long callbackHandle;
    public boolean finished;

    public ConnectionListener(BillingManager manager, ReplyCallback reply, long callbackHandle) {
        this.manager = manager;
        this.reply = reply;
        this.callbackHandle = callbackHandle;
    }

    public final void onBillingSetupFinished(BillingResult result) {
        // A reply may be answered only once, so the flag is set before replying and any later call
        // returns early.
        if (this.finished) {
            Log.d("BillingManager", "Tried to call onBillingSetupFinished multiple times.");
            return;
        }
        this.finished = true;
        this.reply.accept(result);
    }

    public final void onBillingServiceDisconnected() {
        this.manager.callbackApi.onBillingServiceDisconnected(this.callbackHandle);
    }
}
