package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/** Passes the store's answer on to receiver; the activity the request was made from is held weakly. */
public final class WeakActivityReceiver extends ResultReceiver {
    public final WeakReference activityRef;
    public final ResultReceiver receiver;

    public WeakActivityReceiver(WeakReference activityRef, ResultReceiver receiver) {
        super(null);
        this.activityRef = activityRef;
        this.receiver = receiver;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        this.receiver.send(resultCode, resultData);
    }
}
