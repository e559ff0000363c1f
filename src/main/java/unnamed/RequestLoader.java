package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs loads on its executor.
 */
public final class RequestLoader {
    public static final int FLAGS = 0;

    public final Executor executor;

    public RequestLoader(Executor executor) {
        this.executor = executor;
    }
}
