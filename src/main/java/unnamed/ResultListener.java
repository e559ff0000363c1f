package unnamed;

/**
 * Callback that is handed a ResultValue result.
 */
public interface ResultListener {
    void onResult(ResultValue status);
}
