package unnamed;

/**
 * Told the outcome of scheduling an event: null when it was scheduled, else why it was not.
 */
public interface ScheduleCallback {
    void onScheduled(Exception error);
}
