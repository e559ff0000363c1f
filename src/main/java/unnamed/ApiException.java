package unnamed;

/**
 * A failure the backend reported, or one the client raises in its name: code tells the cases apart
 * (signed_out, unauthorized, insufficient_credits, account_required, ...) and the message is shown
 * to the user as it is.
 */
public final class ApiException extends Exception {
    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
