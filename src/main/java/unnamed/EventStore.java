package unnamed;

import java.util.ArrayList;

/**
 * The events waiting to be sent, kept on this machine as (context, event) pairs. Critical
 * sections run one at a time.
 */
public final class EventStore {
    public final ArrayList<ValuePair> events = new ArrayList<>();

    public synchronized Object runCriticalSection(SchedulerTask task) {
        return task.execute();
    }

    public synchronized void persist(EventContext context, TransportEvent event) {
        events.add(new ValuePair(context, event));
    }
}
