package unnamed;

import android.os.StrictMode;

/** The thread priority and StrictMode policy a task runs with; a null policy keeps the thread's own. */
public final class RunnableConfig {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public RunnableConfig(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }
}
