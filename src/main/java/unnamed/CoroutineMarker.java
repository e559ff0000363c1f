package unnamed;

/** Names the artificial frame that marks a coroutine boundary in recovered stack traces. */
public final class CoroutineMarker {
    private CoroutineMarker() {
    }
}
