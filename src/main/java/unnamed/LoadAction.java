package unnamed;

import android.content.Context;

/**
 * Kind 10: what a transport backend is created with, the application context and the wall and
 * monotonic clocks.
 */
public final class LoadAction {
    public final Context context;
    public final ServiceFactory wallClock;
    public final ServiceFactory monotonicClock;
    public final int kind;

    public LoadAction(Context context, ServiceFactory wallClock, ServiceFactory monotonicClock, int kind) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.kind = kind;
    }
}
