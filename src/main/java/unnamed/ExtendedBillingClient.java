/*
 * Billing client subclass that adds nothing of its own. Each constructor passes its arguments
 * unchanged to the matching BillingClientImpl constructor, so the constructor a caller picks
 * decides which listeners and pending-purchase settings apply.
 */
package unnamed;

import android.content.Context;

/** The billing client built when the app's manifest turns on billing overrides for testing. */
public final class ExtendedBillingClient extends BillingClientImpl {
    public ExtendedBillingClient(Context context, BillingClientBuilder builder) {
        super(context, builder);
    }

    public ExtendedBillingClient(PendingPurchasesConfig pendingPurchases, Context context, BillingClientBuilder builder) {
        super(pendingPurchases, context, builder);
    }

    /**
     * Adds the purchase-update listener to the pending-purchases form.
     */
    public ExtendedBillingClient(PendingPurchasesConfig pendingPurchases, Context context, PurchasesUpdatedHandler purchasesListener, BillingClientBuilder builder) {
        super(pendingPurchases, context, purchasesListener, builder);
    }

    /**
     * Also takes a user choice listener, passed on after the purchases listener.
     */
    public ExtendedBillingClient(PendingPurchasesConfig pendingPurchases, Context context, PurchasesUpdatedHandler purchasesListener, UserChoiceListener userChoiceListener, BillingClientBuilder builder) {
        super(pendingPurchases, context, purchasesListener, userChoiceListener, builder);
    }
}
