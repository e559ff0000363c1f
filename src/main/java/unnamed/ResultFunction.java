package unnamed;

/** A function of one argument. */
public interface ResultFunction {
    Object onResult(Object value);
}
