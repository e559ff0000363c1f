/*
 * Immutable pair of a BillingResult and an external transaction token, compared by value. Both
 * fields are compared with Objects2.areEqual, and hashCode mixes the same two fields, so equal
 * instances hash alike.
 */
package unnamed;

/** Holds a billing result and the external transaction token reported with it. */
public final class BillingReportingDetailsResponse {

    public final BillingResult billingResult;
    public final String externalTransactionToken;
    public BillingReportingDetailsResponse(BillingResult billingResult, String externalTransactionToken) {
        this.billingResult = billingResult; this.externalTransactionToken = externalTransactionToken;
    }
    @Override public final boolean equals(Object o) {
        // The exact-class test, rather than instanceof, matches only objects whose runtime class
        // is this one.
        if (o == null || !o.getClass().equals(BillingReportingDetailsResponse.class)) return false;
        if (this == o) return true;
        BillingReportingDetailsResponse that = (BillingReportingDetailsResponse) o;
        return Objects2.areEqual(billingResult, that.billingResult)
                && Objects2.areEqual(externalTransactionToken, that.externalTransactionToken);
    }
    @Override public final int hashCode() {
        // The class hash seeds the sum, and each field is folded in with the usual multiply-by-31
        // step.
        return (BillingReportingDetailsResponse.class.hashCode() * 31 + Objects2.hashOf(billingResult)) * 31
                + Objects2.hashOf(externalTransactionToken);
    }
    @Override public final String toString() {
        return "PlatformAlternativeBillingOnlyReportingDetailsResponse(billingResult=" + billingResult + ", externalTransactionToken=" + externalTransactionToken + ")";
    }
}
