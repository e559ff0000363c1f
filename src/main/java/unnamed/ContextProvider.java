package unnamed;

/**
 * Holds the application context for the factories built from it.
 */
public final class ContextProvider {
    public final Object value;

    public ContextProvider(Object value) {
        this.value = value;
    }
}
