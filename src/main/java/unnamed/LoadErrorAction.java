package unnamed;

/** What a loader does after a load error: type 2 is give up, otherwise retry after retryDelayMs. */
public final class LoadErrorAction {
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, -9223372036854775807L);
    public final int type;
    public final long retryDelayMs;

    public LoadErrorAction(int type, long retryDelayMs) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
    }
}
