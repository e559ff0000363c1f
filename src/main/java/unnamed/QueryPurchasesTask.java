/*
 * Runs as a Callable that reads the client's current service under the client's lock. It then
 * hands the listener the purchases of skuType, or a disconnected result with an empty list when
 * there is no service.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Asks the billing service for the purchases of one type ("inapp" or "subs"). */
public final class QueryPurchasesTask implements Callable {
    public final BillingClientImpl client;
    public final BillingListener listener;
    public final String skuType;

    public QueryPurchasesTask(BillingClientImpl client, BillingListener listener, String skuType) {
        this.client = client;
        this.listener = listener;
        this.skuType = skuType;
    }

    @Override
    public final Object call() {
        BillingService service;
        // The service is read once under the lock, and the call below uses this local copy even if
        // the field changes meanwhile.
        synchronized (this.client.lock) {
            service = this.client.service;
        }
        if (service == null) {
            this.client.logFailure(-1, 9, null);
            this.listener.deliverPurchases(BillingResults.SERVICE_DISCONNECTED, RegularFrozenList.EMPTY);
        } else {
            this.listener.deliverPurchases(BillingResults.OK, service.getPurchases(this.client.context.getPackageName(), this.skuType));
        }
        // The result travels through the listener, so the Callable itself returns null.
        return null;
    }
}
