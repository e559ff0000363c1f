package unnamed;

/** Passes the user's choice of alternative billing to the Dart side. */
public final class UserChoiceListener {
    public final int kind;
    public final BillingCallbackApi callbackApi;

    public UserChoiceListener(int kind, BillingCallbackApi callbackApi) {
        this.kind = kind;
        this.callbackApi = callbackApi;
    }

    public final void userSelectedAlternativeBilling(Object details) {
        this.callbackApi.userSelectedAlternativeBilling(details);
    }
}
