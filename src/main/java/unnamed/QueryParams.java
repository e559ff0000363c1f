package unnamed;

/** A feature whose support is asked of the store. */
public final class QueryParams {
    public final String feature;

    public QueryParams(String feature) {
        this.feature = feature;
    }
}
