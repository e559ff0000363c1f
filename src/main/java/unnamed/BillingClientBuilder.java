/*
 * Holds the settings a BillingClientImpl is built from, filled in field by field before
 * construction. Its constructors read only pendingPurchases and alternativeMode from it.
 * useExtendedClient reads a flag from the app's manifest meta-data and answers false whenever it
 * can't be read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** What a new billing client is built with. */
public final class BillingClientBuilder {
    public final Context context;
    public PendingPurchasesConfig pendingPurchases;
    public boolean alternativeMode;
    public UserChoiceListener userChoiceListener;
    public PurchasesUpdatedHandler purchasesListener;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    /** True when the app's manifest turns on billing overrides for testing. */
    public final boolean useExtendedClient() {
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getBoolean gives false
            // when the key is absent.
            return info.metaData != null && info.metaData.getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false);
        } catch (Exception e) {
            // Any failed lookup, such as the package not being found, counts as the flag being
            // off.
            return false;
        }
    }
}
