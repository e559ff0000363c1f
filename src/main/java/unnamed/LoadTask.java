/*
 * Packages one manager.load(loader) call as a Runnable, so the load happens later on whichever
 * thread executes this task.
 */
package unnamed;

/**
 * Runs the manager's load for the loader.
 */
public final class LoadTask implements Runnable {
    public final RequestManager manager;
    public final RequestLoader loader;

    public LoadTask(RequestManager manager, RequestLoader loader) {
        this.manager = manager;
        this.loader = loader;
    }

    @Override
    public void run() {
        manager.load(loader);
    }
}
