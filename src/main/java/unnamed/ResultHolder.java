package unnamed;

/**
 * Carries one value from a worker thread to the main thread.
 */
public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
