package unnamed;

// A mutable boolean shared between listeners (Kotlin's Ref.BooleanRef).
public final class BooleanHolder {
    public boolean value;
}
