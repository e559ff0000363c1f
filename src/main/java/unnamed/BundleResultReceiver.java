package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Turns the store's answer to a request (in-app messages, the information dialog) into a billing result for listener. */
public final class BundleResultReceiver extends ResultReceiver {
    public final BillingListener listener;

    public BundleResultReceiver(Handler handler, BillingListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        this.listener.onBillingResult(new BillingResult(resultCode, resultData != null ? resultData.getString("DEBUG_MESSAGE", "") : ""));
    }
}
