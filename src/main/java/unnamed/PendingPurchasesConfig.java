package unnamed;

/** Pending purchases setting of a billing client. */
public final class PendingPurchasesConfig {
    public final boolean enablePrepaidPlans;

    public PendingPurchasesConfig(boolean enablePrepaidPlans) {
        this.enablePrepaidPlans = enablePrepaidPlans;
    }
}
