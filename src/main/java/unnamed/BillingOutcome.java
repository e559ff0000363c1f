package unnamed;

/** A billing call's result: the store's response code (0 is OK) and its debug message. */
public final class BillingOutcome {
    public final int responseCode;
    public final String debugMessage;

    public BillingOutcome(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BillingOutcome)) {
            return false;
        }
        BillingOutcome that = (BillingOutcome) other;
        return this.responseCode == that.responseCode && Objects2.areEqual(this.debugMessage, that.debugMessage);
    }

    @Override
    public final int hashCode() {
        return this.responseCode * 31 + Objects2.hashOf(this.debugMessage);
    }

    @Override
    public final String toString() {
        return "BillingResult(responseCode=" + this.responseCode + ", debugMessage=" + this.debugMessage + ")";
    }
}
