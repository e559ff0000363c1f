package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which is not on this machine: nothing is for sale and
 * nothing is bought. Only a test's own addPurchase call makes a purchase token owned.
 */
public final class BillingServiceProxy implements BillingService {
    private static final Set OWNED = new HashSet();

    /** For tests: makes purchaseToken an owned purchase. */
    public static void addPurchase(String purchaseToken) {
        synchronized (OWNED) {
            OWNED.add(purchaseToken);
        }
    }

    @Override
    public final BillingResult acknowledge(String packageName, String purchaseToken) {
        synchronized (OWNED) {
            return OWNED.contains(purchaseToken) ? BillingResults.OK : BillingResults.ITEM_NOT_OWNED;
        }
    }

    @Override
    public final BillingResult consume(String packageName, String purchaseToken) {
        synchronized (OWNED) {
            return OWNED.remove(purchaseToken) ? BillingResults.OK : BillingResults.ITEM_NOT_OWNED;
        }
    }

    /** The owned purchase tokens. */
    @Override
    public final List getPurchases(String packageName, String skuType) {
        synchronized (OWNED) {
            return new ArrayList(OWNED);
        }
    }

    @Override
    public final List getProductDetails(String packageName, List products) {
        return RegularFrozenList.EMPTY;
    }

    @Override
    public final BillingResult launchPurchase(String packageName, String product) {
        return BillingResults.ITEM_UNAVAILABLE;
    }

    @Override
    public final BillingResult isFeatureSupported(String packageName, String feature) {
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public final BillingResult getBillingConfig(String packageName) {
        return BillingResults.OK;
    }

    @Override
    public final BillingResult alternativeBillingOnly(String packageName) {
        return BillingResults.BILLING_UNAVAILABLE;
    }

    /** In-app messages: there are none to show, so the answer is 0 (no action needed). */
    public final void requestWithParams(String packageName, Bundle params, ResultReceiver receiver) throws RemoteException {
        receiver.send(0, null);
    }

    /** The alternative-billing information dialog: not available here. */
    public final void requestWithExtras(String packageName, Bundle extras, ResultReceiver receiver) throws RemoteException {
        receiver.send(BillingResults.BILLING_UNAVAILABLE.responseCode, null);
    }
}
