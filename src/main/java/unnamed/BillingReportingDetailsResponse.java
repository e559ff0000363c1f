package unnamed;

/** Holds a billing result and the external transaction token reported with it. */
public final class BillingReportingDetailsResponse {

    public final BillingStatus billingResult;
    public final String externalTransactionToken;
    public BillingReportingDetailsResponse(BillingStatus billingResult, String externalTransactionToken) {
        this.billingResult = billingResult; this.externalTransactionToken = externalTransactionToken;
    }
    @Override public final boolean equals(Object o) {
        // This requires an exact class match, so no subclass or other type is ever equal.
        if (o == null || !o.getClass().equals(BillingReportingDetailsResponse.class)) return false;
        if (this == o) return true;
        BillingReportingDetailsResponse that = (BillingReportingDetailsResponse) o;
        return Hashing.equal(billingResult, that.billingResult)
                && Hashing.equal(externalTransactionToken, that.externalTransactionToken);
    }
    @Override public final int hashCode() {
        // The class hash seeds the 31-multiplier chain over the same two fields equals compares.
        return (BillingReportingDetailsResponse.class.hashCode() * 31 + Hashing.hash(billingResult)) * 31
                + Hashing.hash(externalTransactionToken);
    }
    @Override public final String toString() {
        return "PlatformAlternativeBillingOnlyReportingDetailsResponse(billingResult=" + billingResult + ", externalTransactionToken=" + externalTransactionToken + ")";
    }
}
