package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Turns the store's answer to the information dialog request into a billing result for listener. */
public final class ListenerResultReceiver extends ResultReceiver {
    public final BillingListener listener;

    public ListenerResultReceiver(Handler handler, BillingListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        this.listener.onBillingResult(new BillingOutcome(resultCode, resultData != null ? resultData.getString("DEBUG_MESSAGE", "") : ""));
    }
}
