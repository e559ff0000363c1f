/*
 * Funnels every billing answer into its one ResultCallback. Plain results are passed through as
 * they are, while purchases and reporting tokens are first wrapped in PurchaseHistoryResponse or
 * BillingReportingDetailsResponse.
 */
package unnamed;

import java.util.List;

/** Hands a billing call's answer to its result callback. */
public final class BillingListener {
    public final ResultCallback result;

    public BillingListener(ResultCallback result) {
        this.result = result;
    }

    public final void onBillingResult(BillingResult billingResult) {
        this.result.accept(billingResult);
    }

    public final void deliverPurchases(BillingResult billingResult, List purchases) {
        this.result.accept(new PurchaseHistoryResponse(billingResult, purchases));
    }

    public final void deliverReporting(BillingResult billingResult, String externalTransactionToken) {
        this.result.accept(new BillingReportingDetailsResponse(billingResult, externalTransactionToken));
    }

    public final void deliverConfig(BillingResult billingResult) {
        // A config answer is passed on just like onBillingResult, as a bare BillingResult.
        this.result.accept(billingResult);
    }
}
