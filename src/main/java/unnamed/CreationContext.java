package unnamed;

import android.content.Context;

/**
 * Kind 10: what a transport backend is created with, the application context and the wall and
 * monotonic clocks.
 */
public final class CreationContext {
    public final Context context;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final int kind;

    public CreationContext(Context context, Clock wallClock, Clock monotonicClock, int kind) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.kind = kind;
    }
}
