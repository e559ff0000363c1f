package unnamed;

import android.util.Log;

/** Answers a startConnection call once, and tells the Dart side when the service disconnects. */
public final class ConnectionListener {
    public final BillingManager manager;
    public final ReplyCallback reply;
    public final long timeoutMs;
    public boolean finished;

    public ConnectionListener(BillingManager manager, ReplyCallback reply, long timeoutMs) {
        this.manager = manager;
        this.reply = reply;
        this.timeoutMs = timeoutMs;
    }

    public final void onBillingSetupFinished(BillingOutcome result) {
        if (this.finished) {
            Log.d("BillingManager", "Tried to call onBillingSetupFinished multiple times.");
            return;
        }
        this.finished = true;
        this.reply.accept(result);
    }

    public final void onBillingServiceDisconnected() {
        this.manager.callbackApi.onBillingServiceDisconnected(this.timeoutMs);
    }
}
