/*
 * Pairs a billing result with a purchase list. equals, hashCode and toString all use both fields.
 */
package unnamed;

import java.util.List;

public final class PurchaseHistoryResponse {
    public final BillingResult billingResult;
    public final List purchases;

    public PurchaseHistoryResponse(BillingResult billingResult, List purchases) {
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    @Override
    public final boolean equals(Object other) {
        // Requires the exact class, so a subclass instance is never equal. The same reference
        // skips the field checks and counts as equal.
        if (other != null && other.getClass().equals(PurchaseHistoryResponse.class)) {
            if (this != other) {
                PurchaseHistoryResponse that = (PurchaseHistoryResponse)other;
                if (!Objects2.areEqual(this.billingResult, that.billingResult) || !Objects2.areEqual(this.purchases, that.purchases)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the class hash, then folds in each field with the multiply-by-31
        // step, using the same fields that equals compares.
        int result = PurchaseHistoryResponse.class.hashCode();
        result = result * 31 + Objects2.hashOf(this.billingResult);
        result = result * 31 + Objects2.hashOf(this.purchases);
        return result;
    }

    @Override
    public final String toString() {
        return "PlatformPurchaseHistoryResponse(billingResult=" + this.billingResult + ", purchases=" + this.purchases + ")";
    }
}
