package unnamed;

/** The billing results the client and the store stand-in answer with. */
public final class BillingResults {
    private BillingResults() {
    }

    public static final BillingOutcome OK = new BillingOutcome(0, "");
    public static final BillingOutcome SERVICE_TIMEOUT = new BillingOutcome(-3, "Timeout communicating with service.");
    public static final BillingOutcome FEATURE_NOT_SUPPORTED = new BillingOutcome(-2, "Feature is not supported.");
    public static final BillingOutcome SERVICE_DISCONNECTED = new BillingOutcome(-1, "Service connection is disconnected.");
    public static final BillingOutcome BILLING_UNAVAILABLE = new BillingOutcome(3, "Billing is unavailable.");
    public static final BillingOutcome ITEM_UNAVAILABLE = new BillingOutcome(4, "The requested product is not available for purchase.");
    public static final BillingOutcome DEVELOPER_ERROR = new BillingOutcome(5, "Purchase token must be set.");
    public static final BillingOutcome SERVICE_ERROR = new BillingOutcome(6, "Service error.");
    public static final BillingOutcome ITEM_NOT_OWNED = new BillingOutcome(8, "Item is not owned by the user.");
}
