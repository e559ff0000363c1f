package unnamed;

/** Holds the callback that a credential request's outcome is posted to. */
public final class ResultSink {
    public final CredentialCallback callback;

    public ResultSink(CredentialCallback callback) {
        this.callback = callback;
    }

    public final CredentialCallback getCallback() {
        return this.callback;
    }
}
