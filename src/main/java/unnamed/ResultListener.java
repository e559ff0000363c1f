package unnamed;

/**
 * Callback that is handed a Status2 result.
 */
public interface ResultListener {
    void onResult(Status2 status);
}
