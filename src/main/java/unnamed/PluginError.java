package unnamed;

/** An error sent back to Dart as [code, message, details]. */
public final class PluginError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PluginError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
