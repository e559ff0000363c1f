package unnamed;

import java.util.List;

/** The store's billing service as the billing client calls it. */
public interface BillingService {
    BillingResult acknowledge(String packageName, String purchaseToken);

    BillingResult consume(String packageName, String purchaseToken);

    List getPurchases(String packageName, String skuType);

    List getProductDetails(String packageName, List products);

    BillingResult launchPurchase(String packageName, String product);

    BillingResult isFeatureSupported(String packageName, String feature);

    BillingResult getBillingConfig(String packageName);

    /** Whether alternative billing only is available, and its reporting details. */
    BillingResult alternativeBillingOnly(String packageName);
}
