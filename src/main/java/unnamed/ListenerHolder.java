package unnamed;

/** Holds the listener that a credential request's outcome is posted to. */
public final class ListenerHolder {
    public final CredentialCallback listener;

    public ListenerHolder(CredentialCallback listener) {
        this.listener = listener;
    }

    public final CredentialCallback getListener() {
        return this.listener;
    }
}
