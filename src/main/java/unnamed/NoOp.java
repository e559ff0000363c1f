package unnamed;

// An action that does nothing, for keys whose touches are handled elsewhere.
public final class NoOp implements Handle {
    public final int kind;

    public NoOp(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return UnitValue.INSTANCE;
    }
}
