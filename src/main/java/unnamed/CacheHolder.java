package unnamed;

/**
 * A user id change for the core's session metadata.
 */
public final class CacheHolder {
    public final ReportingCore owner;

    public CacheHolder(ReportingCore owner) {
        this.owner = owner;
    }
}
