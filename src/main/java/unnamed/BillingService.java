package unnamed;

import java.util.List;

/** The store's billing service as the billing client calls it. */
public interface BillingService {
    BillingOutcome acknowledge(String packageName, String purchaseToken);

    BillingOutcome consume(String packageName, String purchaseToken);

    List getPurchases(String packageName, String skuType);

    List getProductDetails(String packageName, List products);

    BillingOutcome launchPurchase(String packageName, String product);

    BillingOutcome isFeatureSupported(String packageName, String feature);

    BillingOutcome getBillingConfig(String packageName);

    /** Whether alternative billing only is available, and its reporting details. */
    BillingOutcome alternativeBillingOnly(String packageName);
}
