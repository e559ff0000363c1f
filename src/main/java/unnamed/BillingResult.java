/*
 * A value class: two results are equal when both the code and the message match, and equal results
 * give equal hashes.
 */
package unnamed;

/** A billing call's result: the store's response code (0 is OK) and its debug message. */
public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BillingResult)) {
            return false;
        }
        BillingResult that = (BillingResult) other;
        // areEqual is used for the message so that a null message can be compared.
        return this.responseCode == that.responseCode && Objects2.areEqual(this.debugMessage, that.debugMessage);
    }

    @Override
    public final int hashCode() {
        // For example, code 5 hashes to 155 plus the message's hash.
        return this.responseCode * 31 + Objects2.hashOf(this.debugMessage);
    }

    @Override
    public final String toString() {
        return "BillingResult(responseCode=" + this.responseCode + ", debugMessage=" + this.debugMessage + ")";
    }
}
