package unnamed;

/**
 * The Ask window's companion: holds the tag its log lines use.
 */
public final class LogTag {
    public final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }
}
