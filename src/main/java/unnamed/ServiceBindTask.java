/*
 * Sends one billing request to the connected service, chosen by mode. Both modes read the service
 * reference under the client's lock and, if it is connected, send the package name and a bundle
 * with a receiver that holds the activity weakly. Mode 0 sends the given params and only logs
 * failures. Other modes build a bundle of client details and report failures to a listener. call()
 * returns null in every path.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class ServiceBindTask implements Callable {
    public final int mode;
    public final BillingClientImpl client;
    public final Object arg;
    public final Activity activity;
    public final ResultReceiver receiver;

    public ServiceBindTask(BillingClientImpl client, Object arg, Activity activity, ResultReceiver receiver, int mode) {
        this.mode = mode;
        this.client = client;
        this.arg = arg;
        this.activity = activity;
        this.receiver = receiver;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0: {
                Bundle params = (Bundle) this.arg;
                BundleResultReceiver receiver = (BundleResultReceiver) this.receiver;
                try {
                    BillingService service;
                    // Only the read of the reference is locked. The remote call itself runs
                    // outside the lock.
                    synchronized (client.lock) {
                        service = client.service;
                    }
                    // A null service means not connected. The request is skipped and code 107 is
                    // logged.
                    if (service == null) {
                        client.logFailure(-1, 107, null);
                    } else {
                        String packageName = client.context.getPackageName();
                        // The weak reference lets the activity be collected while the request is
                        // still pending.
                        WeakActivityReceiver resultReceiver = new WeakActivityReceiver(new WeakReference(activity), receiver);
                        ((BillingServiceProxy) service).requestWithParams(packageName, params, resultReceiver);
                    }
                } catch (DeadObjectException e) {
                    // A dead remote process is logged with -1 and 106. Other exceptions use 6.
                    client.logFailure(-1, 106, e);
                } catch (Exception e) {
                    client.logFailure(6, 106, e);
                }
                return null;
            }
            default: {
                // Non-zero modes read the listener from the argument slot, so failures are
                // reported to it.
                BillingListener listener = (BillingListener) this.arg;
                BundleResultReceiver receiver = (BundleResultReceiver) this.receiver;
                try {
                    BillingService service;
                    synchronized (client.lock) {
                        service = client.service;
                    }
                    if (service == null) {
                        client.reportFailure(listener, BillingResults.SERVICE_DISCONNECTED, 107, null);
                    } else {
                        String packageName = client.context.getPackageName();
                        Bundle bundle = new Bundle();
                        // Client version and session details travel in the extras bundle.
                        BillingExtras.putClientInfo(bundle, client.versionName, client.sessionId, client.sessionStart);
                        WeakActivityReceiver resultReceiver = new WeakActivityReceiver(new WeakReference(activity), receiver);
                        ((BillingServiceProxy) service).requestWithExtras(packageName, bundle, resultReceiver);
                    }
                } catch (DeadObjectException e) {
                    // A dead binder reports SERVICE_DISCONNECTED and any other error reports
                    // SERVICE_ERROR, both with code 74.
                    client.reportFailure(listener, BillingResults.SERVICE_DISCONNECTED, 74, e);
                } catch (Exception e) {
                    client.reportFailure(listener, BillingResults.SERVICE_ERROR, 74, e);
                }
                return null;
            }
        }
    }
}
