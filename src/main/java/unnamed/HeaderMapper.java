package unnamed;

/** The response-header mapping a DownloadTask applies; kind picks the mapping. */
public final class HeaderMapper {
    public final int kind;

    public HeaderMapper(int kind) {
        this.kind = kind;
    }
}
