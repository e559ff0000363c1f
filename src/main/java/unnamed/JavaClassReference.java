/*
 * Wraps a plain Java Class as a ReflectionTarget; equality and hashCode come only from the wrapped
 * class, and toString adds a note that Kotlin reflection is unavailable.
 */
package unnamed;

/**
 * A {@link ReflectionTarget} implementation for standard Java classes.
 */
public final class JavaClassReference implements ReflectionTarget {
    public final Class type;
    public JavaClassReference(Class<?> type) { this.type = type; }
    @Override public final boolean equals(Object other) {
        if (other instanceof JavaClassReference) return type.equals(((JavaClassReference) other).type); return false;
    }
    @Override public final int hashCode() { return type.hashCode(); }
    @Override public final String toString() { return type.toString() + " (Kotlin reflection is not available)"; }
}
