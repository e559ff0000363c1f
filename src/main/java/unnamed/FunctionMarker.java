package unnamed;

/** Marks a function value. */
public interface FunctionMarker {
}
