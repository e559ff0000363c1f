package unnamed;

/** The in-app purchase calls that BillingRequestHandler serves; BillingManager carries them. */
public interface BillingApi {
}
