package unnamed;

/** The class or package a callable reference belongs to. */
public interface ReflectionTarget {
}
