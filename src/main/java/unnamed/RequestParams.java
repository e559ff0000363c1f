package unnamed;

/** Parameters of a purchase flow: the product to buy. */
public final class RequestParams {
    public final String product;

    public RequestParams(String product) {
        this.product = product;
    }
}
