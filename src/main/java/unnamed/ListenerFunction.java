/*
 * A function reference whose apply does one of two jobs, picked by mode. Mode 0 recomputes an
 * ItemObserver's active flag from a state entry, and any other mode routes a message event through
 * a MessageDispatcher.
 */
package unnamed;

public final class ListenerFunction extends FunctionReference implements BinaryFunction {
    public final int mode;
    public ListenerFunction(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int extraFlags, int mode) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.mode = mode;
    }

    @Override
    public final Object apply(Object a, Object b) {
        switch (this.mode) {
            case 0:
                PositionedState state = (PositionedState) a;
                int index = ((Number) b).intValue();
                state.getClass();
                ItemObserver observer = (ItemObserver) this.receiver;
                observer.getClass();
                // An index is active only if its slot is not empty and its entry is ready. The
                // result is stored on the observer and also returned.
                boolean active = !state.isEmptyAt(index) && state.entryAt(index).isReady();
                observer.active = active;
                return active;
            default:
                MessageSource source = (MessageSource) a;
                MessageEvent event = (MessageEvent) b;
                source.getClass();
                event.getClass();
                MessageDispatcher dispatcher = (MessageDispatcher) this.receiver;
                // Data events are sent by the dispatcher's client on a background executor, and
                // OtherEvent instances are posted to its handler. Any other event type throws
                // NoBranchMatchedException, and both handled paths return UnitValue.INSTANCE.
                if (event instanceof DataEvent) {
                    MessageClient client = dispatcher.client;
                    byte[] data = ((DataEvent) event).data;
                    client.getClass();
                    data.getClass();
                    BackgroundExecutor.execute(new SendDataTask(client, 8, data));
                } else if (event instanceof OtherEvent) {
                    dispatcher.handler.post(new DispatchTask(dispatcher, source, event, 11));
                } else {
                    dispatcher.getClass();
                    throw new NoBranchMatchedException();
                }
                return UnitValue.INSTANCE;
        }
    }
}
