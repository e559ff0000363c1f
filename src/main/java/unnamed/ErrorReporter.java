package unnamed;

/**
 * Records fatal errors on the Crashlytics core.
 */
public final class ErrorReporter {
    public static void recordFatal(Throwable error) {
        ReportingCore core = CrashlyticsAccess.getInstance().core;
        ((Worker) core.workers.common).submit(new ErrorTask(core, error, 1));
    }
}
