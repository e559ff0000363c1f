package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A read-only snapshot of stored preferences, by name. */
public final class Preferences {
    public final Map values;

    public Preferences(Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values));
    }

    /** The stored value, or null when the key holds none. */
    public Object get(PreferenceKey key) {
        return this.values.get(key.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Preferences && this.values.equals(((Preferences) other).values);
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
