package unnamed;

/**
 * Runs tasks in the background.
 */
public interface TaskDispatcher {
    void execute(Runnable task);
}
