package unnamed;

// A mutable float shared between listeners (Kotlin's Ref.FloatRef).
public final class FloatHolder {
    public float value;
}
