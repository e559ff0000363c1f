package unnamed;

/** A conversion function; kind 18 turns a BillingMode code into its BillingMode. */
public final class BillingModeConverter {
    public final int kind;

    public BillingModeConverter(int kind) {
        this.kind = kind;
    }

    public final Object apply(Object value) {
        int code = ((Number) value).intValue();
        for (BillingMode mode : BillingMode.values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return null;
    }
}
