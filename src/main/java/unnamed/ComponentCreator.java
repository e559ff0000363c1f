package unnamed;

/**
 * Creates a component from the components it can look up.
 */
public interface ComponentCreator {
    Object getComponent(ComponentLookup container);
}
