package unnamed;

import java.io.File;

/** A crash report handed to the transport: its session and the file it was read from. */
public final class QueuedReport {
    public final String sessionId;
    public final File reportFile;

    public QueuedReport(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }
}
