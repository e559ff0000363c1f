package unnamed;

/**
 * Looks up a component by its type.
 */
public interface ComponentLookup {
    Object get(Class type);
}
