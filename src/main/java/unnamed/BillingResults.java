/*
 * Shared results for the client's own answers. The negative codes come from the client's side of
 * the connection (timeout, unsupported feature, disconnected), and the positive ones are store
 * responses.
 */
package unnamed;

/** The billing results the client and the store stand-in answer with. */
public final class BillingResults {
    private BillingResults() {
    }

    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = new BillingResult(-2, "Feature is not supported.");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3, "Billing is unavailable.");
    public static final BillingResult ITEM_UNAVAILABLE = new BillingResult(4, "The requested product is not available for purchase.");
    /**
     * Since equals compares the message as well, a code 5 result with some other message is not
     * equal to this one.
     */
    public static final BillingResult DEVELOPER_ERROR = new BillingResult(5, "Purchase token must be set.");
    public static final BillingResult SERVICE_ERROR = new BillingResult(6, "Service error.");
    public static final BillingResult ITEM_NOT_OWNED = new BillingResult(8, "Item is not owned by the user.");
}
