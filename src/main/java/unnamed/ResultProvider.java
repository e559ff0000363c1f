package unnamed;

/**
 * A provider that is set later: value stays UNSET until TaskRunnable case 10 sets it, once, and
 * hands it to callback.
 */
public final class ResultProvider {
    public static final ValueFuture UNSET = () -> null;

    public Callback callback;
    public volatile ValueFuture value = UNSET;

    public ResultProvider(Callback callback) {
        this.callback = callback;
    }
}
