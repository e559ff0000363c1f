/*
 * An InstanceProvider that returns the same object it was built with on every get, without
 * creating or copying anything.
 */
package unnamed;

/**
 * Provides the context it holds.
 */
public final class ContextHolder implements InstanceProvider {
    public final Object value;

    public ContextHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
