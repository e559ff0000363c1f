/*
 * Lists the billing modes, each tied to a fixed integer code, and exposes one shared converter.
 */
package unnamed;

public enum BillingMode {
    PLAY_BILLING_ONLY(0),
    ALTERNATIVE_BILLING_ONLY(1),
    USER_CHOICE_BILLING(2);

    public final int code;

    private BillingMode(int code) {
        this.code = code;
    }

    public static final BillingModeConverter CONVERTER = new BillingModeConverter(18);
}
