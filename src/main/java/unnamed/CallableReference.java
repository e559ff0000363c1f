/*
 * Holds a callable's receiver, owning class, name, signature and top-level flag, and resolves the
 * owner for reflection. Subclasses produce the reflected object through computeReflected.
 * cachedReflection is transient, so it is left out when the object is serialized.
 */
package unnamed;

import java.io.Serializable;

public abstract class CallableReference implements KCallableBase, Serializable {
    public transient KCallableBase cachedReflection;
    public final boolean isTopLevel;
    public final String name;
    public final Class owner;
    public final Object receiver;
    public final String signature;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * Top-level callables get a new JavaClassReference for owner; all others go through
     * Reflection.getOrCreateClass.
     */
    public final ReflectionTarget getOwner() {
        if (isTopLevel) {
            // Throws NullPointerException if Reflection.factory is unset, before the owner is
            // wrapped.
            Reflection.factory.getClass();
            return new JavaClassReference(owner);
        }
        return Reflection.getOrCreateClass(owner);
    }

    public abstract KCallableBase computeReflected();
}
