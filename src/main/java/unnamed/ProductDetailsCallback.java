package unnamed;

import java.util.List;

/** Hands the product details found to the result callback, with the billing result. */
public final class ProductDetailsCallback {
    public final BillingManager manager;
    public final int kind;
    public final ResultCallback result;

    public ProductDetailsCallback(BillingManager manager, int kind, ResultCallback result) {
        this.manager = manager;
        this.kind = kind;
        this.result = result;
    }

    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        this.result.accept(new PurchaseHistoryResponse(billingResult, productDetails));
    }
}
