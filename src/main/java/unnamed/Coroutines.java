package unnamed;

import java.util.concurrent.Callable;

/** Runs blocks of work to completion on the calling thread. */
public final class Coroutines {
    private Coroutines() {
    }

    /** Runs the block on this thread and returns its result; its exception is thrown as is. */
    public static Object runBlocking(ExecutionContext context, Callable block) {
        try {
            return block.call();
        } catch (Exception e) {
            throw Coroutines.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
