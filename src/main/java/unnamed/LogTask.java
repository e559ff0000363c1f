package unnamed;

/**
 * Adds a line to the core's log, stamped with its time since the core started.
 */
public final class LogTask implements Runnable {
    public final ReportingCore core;
    public final long timestamp;
    public final String message;

    public LogTask(ReportingCore core, long timestamp, String message) {
        this.core = core;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        synchronized (core.logs) {
            core.logs.add(timestamp + " " + message);
        }
    }
}
