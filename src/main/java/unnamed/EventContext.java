package unnamed;

/**
 * Where a transport event goes: the name of the backend it is sent through.
 */
public final class EventContext {
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
