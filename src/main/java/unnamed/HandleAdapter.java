package unnamed;

/**
 * A button action built from another action. kind 1 and 3 run a Handle (the input bar's action, a
 * character chip's pick); kind 2 runs an ArgHandle with null (the "Boba" chip: no character).
 */
public final class HandleAdapter implements Handle {
    public final int kind;
    public final Object target;

    public HandleAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        if (kind == 2) {
            ((ArgHandle) target).invoke(null);
        } else {
            ((Handle) target).invoke();
        }
        return UnitValue.INSTANCE;
    }
}
