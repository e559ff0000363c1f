package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs loads on its executor.
 */
public final class RequestLoader {
    public final Executor executor;

    public RequestLoader(Executor executor) {
        this.executor = executor;
    }
}
