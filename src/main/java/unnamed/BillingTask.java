/*
 * Runs one billing service request as a Callable. It reads the client's service once under the
 * client's lock and then makes the call outside that lock. A null service becomes
 * SERVICE_DISCONNECTED, and the answer always goes to listener.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * One billing service request: kind 1 the billing config, 2 the alternative-billing reporting
 * details, 3 whether alternative billing only is available.
 */
public final class BillingTask implements Callable {
    public final BillingClientImpl client;
    public final BillingListener listener;
    public final int kind;

    public BillingTask(BillingClientImpl client, BillingListener listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        BillingService service;
        synchronized (this.client.lock) {
            service = this.client.service;
        }
        String packageName = this.client.context.getPackageName();
        switch (this.kind) {
            case 1:
                this.listener.deliverConfig(service == null ? BillingResults.SERVICE_DISCONNECTED : service.getBillingConfig(packageName));
                break;
            case 2:
                // Kind 2 uses the same service call as kind 3 but delivers it as reporting details
                // with a null token.
                this.listener.deliverReporting(service == null ? BillingResults.SERVICE_DISCONNECTED : service.alternativeBillingOnly(packageName), null);
                break;
            // Kind 3, and any other kind, comes here as a bare result.
            default:
                this.listener.onBillingResult(service == null ? BillingResults.SERVICE_DISCONNECTED : service.alternativeBillingOnly(packageName));
        }
        // The return value is null because the answer has already gone to the listener.
        return null;
    }
}
