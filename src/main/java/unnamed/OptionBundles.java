/*
 * Packs a sign-in option's three strings into a new Bundle under fixed keys; a null argument is
 * stored as a null entry under its key.
 */
package unnamed;

import android.os.Bundle;

/** The Bundle a sign-in option is sent as. */
public final class OptionBundles {
    private OptionBundles() {
    }

    public static Bundle build(String serverClientId, String accountName, String hostedDomain) {
        Bundle bundle = new Bundle();
        bundle.putString("serverClientId", serverClientId);
        bundle.putString("accountName", accountName);
        bundle.putString("hostedDomain", hostedDomain);
        return bundle;
    }
}
