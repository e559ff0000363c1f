package unnamed;

/**
 * Does the loading a loader runs for it.
 */
public interface RequestManager {
    void load(RequestLoader loader);
}
