/*
 * Wraps each purchase update from the billing client in a PurchaseHistoryResponse and forwards it
 * to the callback API.
 */
package unnamed;

import java.util.List;

/** Passes purchase updates from the billing client to the Dart side. */
public final class PurchasesUpdatedHandler {
    public final int kind;
    public final BillingCallbackApi callbackApi;

    public PurchasesUpdatedHandler(int kind, BillingCallbackApi callbackApi) {
        this.kind = kind;
        this.callbackApi = callbackApi;
    }

    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        // A null purchase list is replaced by the shared empty list, so the callback side always
        // receives a list.
        this.callbackApi.onPurchasesUpdated(new PurchaseHistoryResponse(result, purchases != null ? purchases : RegularFrozenList.EMPTY));
    }
}
