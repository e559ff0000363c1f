package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of provided values: providers are queued in pending until delivered exists; after that
 * TaskRunnable case 11 adds each value directly.
 */
public final class ValueCollector {
    public final Set pending = new HashSet();
    public Set delivered;
}
