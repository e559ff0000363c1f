package unnamed;

/** A property reference without full reflection; it reflects itself. */
public class PropertyReferenceImpl extends CallableReference implements PropertyRef {
    public PropertyReferenceImpl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    public KCallableBase computeReflected() {
        return this;
    }
}
