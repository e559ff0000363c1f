package unnamed;

/**
 * A function of two arguments.
 */
public interface BinaryFunction {
    Object apply(Object a, Object b);
}
