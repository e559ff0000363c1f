package unnamed;

/**
 * Kind 2: persists a scheduled event in the scheduler's store, inside its critical section.
 */
public final class SchedulerTask {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final TransportEvent event;
    public final int kind;

    public SchedulerTask(EventScheduler scheduler, EventContext context, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    public Object execute() {
        scheduler.guard.persist(context, event);
        return null;
    }
}
