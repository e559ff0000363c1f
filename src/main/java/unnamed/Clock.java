package unnamed;

import android.os.SystemClock;

/**
 * A clock by kind: 5 counts milliseconds since boot (monotonic), any other kind tells wall time.
 */
public final class Clock {
    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return kind == 5 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
