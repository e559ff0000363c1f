package unnamed;

/**
 * A value computed by its initializer on the first getValue call and kept after that, null
 * included.
 */
public final class LazyValue {
    public Handle initializer;
    public Object value;

    public LazyValue(Handle initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object getValue() {
        Handle init = this.initializer;
        if (init != null) {
            this.value = init.invoke();
            this.initializer = null;
        }
        return this.value;
    }
}
