package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The pending results still waited for; each is removed when its status arrives. */
public final class PendingResultTracker {
    public final Map pending = Collections.synchronizedMap(new WeakHashMap());
}
