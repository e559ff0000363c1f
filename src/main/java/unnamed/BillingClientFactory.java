package unnamed;

/** Builds billing clients; BillingRequestHandler's kind 10 does the building with it. */
public final class BillingClientFactory {
}
