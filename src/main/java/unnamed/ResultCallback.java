package unnamed;

/**
 * Receives one result: a reply from a plugin call, or an activity result.
 */
public interface ResultCallback {
    void accept(Object result);
}
