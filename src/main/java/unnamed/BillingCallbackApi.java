package unnamed;

/** Calls from the billing client back to the Dart side. */
public interface BillingCallbackApi {
    void onBillingServiceDisconnected(long callbackHandle);

    void onPurchasesUpdated(PurchaseHistoryResponse response);

    void userSelectedAlternativeBilling(Object details);
}
