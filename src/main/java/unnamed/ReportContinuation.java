package unnamed;

/** Continues with the result of a finished report task. */
public interface ReportContinuation {
    Object handleReportResult(ReportTask task);
}
