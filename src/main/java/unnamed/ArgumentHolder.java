package unnamed;

/**
 * Holds the value a dispatcher call is made with.
 */
public final class ArgumentHolder {
    public final Object value;

    public ArgumentHolder(Object value) {
        this.value = value;
    }
}
