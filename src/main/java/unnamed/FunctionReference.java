/*
 * Represents a reference to a function through its name, signature, owner class and optional bound
 * receiver, and reports its arity. Equality and hashing are built from these fields. Because
 * computeReflected returns the object itself, toString produces a plain text description instead
 * of a reflected one.
 */
package unnamed;

public class FunctionReference extends CallableReference implements HasArity, KCallableBase, FunctionMarker {
    public final int arity;

    /**
     * Builds an unbound reference, with NoReceiver.INSTANCE as the receiver and 0 as extraFlags.
     */
    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        this(arity, NoReceiver.INSTANCE, owner, name, signature, flags, 0);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        // Only the lowest bit of flags reaches the superclass, as a boolean: flags 3 gives true
        // and flags 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final KCallableBase computeReflected() {
        // getClass() on the factory throws if Reflection.factory is null; otherwise the method
        // returns the reference itself.
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference functionReference = (FunctionReference) obj;
            // Two references are equal when name, signature, receiver and owner all match;
            // Objects2.areEqual compares the receivers, which may be the NoReceiver marker.
            return this.name.equals(functionReference.name) && this.signature.equals(functionReference.signature) && Objects2.areEqual(this.receiver, functionReference.receiver) && getOwner().equals(functionReference.getOwner());
        }
        if (obj instanceof FunctionReference) {
            if (this.cachedReflection == null) {
                computeReflected();
                this.cachedReflection = this;
            }
            return obj.equals(this.cachedReflection);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        getOwner();
        // The receiver is left out of the hash, which keeps hashCode consistent with equals
        // because equal references share signature, owner and name.
        return this.signature.hashCode() + Objects2.mixHash(getOwner().hashCode() * 31, 31, this.name);
    }

    @Override
    public final String toString() {
        // The cache is filled lazily with this object, so the next branch gives another
        // description only when cachedReflection holds a different object.
        if (this.cachedReflection == null) {
            computeReflected();
            this.cachedReflection = this;
        }
        KCallableBase kCallableBase = this.cachedReflection;
        if (kCallableBase != this) {
            return kCallableBase.toString();
        }
        // The name "<init>" marks a constructor, which gets its own wording instead of the
        // function name.
        if ("<init>".equals(this.name)) {
            return  "constructor (Kotlin reflection is not available)";
        }
        return StringHelpers.concat("function ", this.name, " (Kotlin reflection is not available)");
    }
}
