/*
 * Runnable that adds one error to the core's non-fatal or fatal list, chosen by kind;
 * ErrorReporter submits kind 1 to a worker.
 */
package unnamed;

/**
 * Records an error on the core: kind 0 as non-fatal, kind 1 as fatal.
 */
public final class ErrorTask implements Runnable {
    public final ReportingCore core;
    public final Throwable error;
    public final int kind;

    public ErrorTask(ReportingCore core, Throwable error, int kind) {
        this.core = core;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 counts as fatal.
        if (kind == 0) {
            // Locks on the list itself, so other code that adds or reads under the same lock sees
            // whole updates.
            synchronized (core.nonFatalErrors) {
                core.nonFatalErrors.add(error);
            }
        } else {
            synchronized (core.fatalErrors) {
                core.fatalErrors.add(error);
            }
        }
    }
}
