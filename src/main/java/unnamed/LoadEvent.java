package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/** One finished load as reported: its duration, data type, and the error it ended with if any. */
public final class LoadEvent {
    /** Source of load task ids. */
    public static final AtomicLong idSource = new AtomicLong();
    public final long loadDurationMs;
    public int dataType;
    public IOException error;
    public boolean canceled;

    public LoadEvent(long loadDurationMs) {
        this.loadDurationMs = loadDurationMs;
    }
}
