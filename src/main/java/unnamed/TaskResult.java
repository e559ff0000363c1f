package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A read-only snapshot of stored preferences, by name. */
public final class TaskResult {
    public final Map values;

    public TaskResult(Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values));
    }

    /** The stored value, or null when the key holds none. */
    public Object get(PreferenceKey key) {
        return this.values.get(key.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TaskResult && this.values.equals(((TaskResult) other).values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
