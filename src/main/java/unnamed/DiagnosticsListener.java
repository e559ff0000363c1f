package unnamed;

/**
 * Receives the profile installer's results and diagnostics.
 */
public interface DiagnosticsListener {
    void onInstallResult(int code, Object data);

    void onProfileCompressed();
}
