package unnamed;

import android.os.Bundle;

/** Extras that identify the billing client to the store's service. */
public final class BillingExtras {
    private BillingExtras() {
    }

    public static void putClientInfo(Bundle bundle, String versionName, String sessionId, long sessionStart) {
        bundle.putString("playBillingLibraryVersion", versionName);
        bundle.putString("billingClientSessionId", sessionId);
        bundle.putLong("billingClientSessionStart", sessionStart);
    }
}
