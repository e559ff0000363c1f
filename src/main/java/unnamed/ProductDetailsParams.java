package unnamed;

/** The products whose details are asked for. */
public final class ProductDetailsParams {
    public final FrozenList productList;

    public ProductDetailsParams(ConfigHolder builder) {
        this.productList = (FrozenList) builder.items;
    }
}
