package unnamed;

/** Metadata of the request that made a media item; EMPTY has none. */
public final class RequestMetadata {
    public static final RequestMetadata EMPTY = new RequestMetadata();
}
