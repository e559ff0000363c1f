package unnamed;

/** The result of a finished credential request. */
public final class CompletionResult {
}
