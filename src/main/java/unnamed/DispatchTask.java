/*
 * Runnable that, when run, hands its event together with its source to the dispatcher's listener;
 * kind is kept, but run does the same for every value.
 */
package unnamed;

/**
 * Kind 11: hands the source's event to the dispatcher's listener.
 */
public final class DispatchTask implements Runnable {
    public final MessageDispatcher dispatcher;
    public final MessageSource source;
    public final MessageEvent event;
    public final int kind;

    public DispatchTask(MessageDispatcher dispatcher, MessageSource source, MessageEvent event, int kind) {
        this.dispatcher = dispatcher;
        this.source = source;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it was built.
        dispatcher.listener.apply(source, event);
    }
}
