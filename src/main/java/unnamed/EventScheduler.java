package unnamed;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Schedules transport events on the backends registered by name; a scheduled event is persisted
 * in the event store (guard) until it is sent.
 */
public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("TransportRuntime");

    public final HashMap<String, Backend> backends = new HashMap<>();
    public final EventStore guard;

    public EventScheduler(EventStore guard) {
        this.guard = guard;
    }
}
