package unnamed;

/**
 * An error sent from Dart: its message, the thrown value's text (reason, may be null), the log
 * text, whether it is fatal, the build id and further build ids, and its stack frames (DartFrame).
 */
public final class ErrorDetails {
    public final String message;
    public final String reason;
    public final String log;
    public final boolean fatal;
    public final String buildId;
    public final Iterable buildIds;
    public final Iterable frames;

    public ErrorDetails(String message, String reason, String log, boolean fatal, String buildId, Iterable buildIds, Iterable frames) {
        this.message = message;
        this.reason = reason;
        this.log = log;
        this.fatal = fatal;
        this.buildId = buildId;
        this.buildIds = buildIds;
        this.frames = frames;
    }
}
