/*
 * Runs when a billing call times out: it logs the failure with the client, then reports the
 * timeout result through the listener method that matches the call code.
 */
package unnamed;

/** Answers a billing call that timed out with SERVICE_TIMEOUT; code names the call. */
public final class TimeoutTask implements Runnable {
    public final BillingClientImpl client;
    public final int code;
    public final BillingListener listener;

    public TimeoutTask(BillingClientImpl client, int code, BillingListener listener) {
        this.client = client;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BillingResult result = BillingResults.SERVICE_TIMEOUT;
        this.client.logFailure(24, this.code, result);
        // Codes 12, 13 and 18 each get their own delivery method, with no extra data or an empty
        // purchase list; every other code gets the plain result.
        switch (this.code) {
            case 12:
                this.listener.deliverConfig(result);
                return;
            case 13:
                this.listener.deliverReporting(result, null);
                return;
            case 18:
                this.listener.deliverPurchases(result, RegularFrozenList.EMPTY);
                return;
            default:
                this.listener.onBillingResult(result);
        }
    }
}
