package unnamed;

/**
 * An ArgHandle that ignores its argument and runs a Handle (kind 2: a modifier key's long press).
 */
public final class CallbackAdapter implements ArgHandle {
    public final int kind;
    public final Handle action;

    public CallbackAdapter(int kind, Handle action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke(Object arg) {
        action.invoke();
        return UnitValue.INSTANCE;
    }
}
