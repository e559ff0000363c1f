/*
 * Singleton execution context holding nothing; its text form is "EmptyCoroutineContext".
 */
package unnamed;

/** The context holding nothing. */
public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Private, so INSTANCE is the only one.
     */
    private EmptyContext() {
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
