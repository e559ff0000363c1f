package unnamed;

/** Receives the outcome of a credential request: onResult for a finished request, deliver for a value or a failure. */
public interface CredentialCallback {
    void onResult(Object result);

    void deliver(Object value);
}
