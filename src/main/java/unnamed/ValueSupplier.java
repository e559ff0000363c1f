package unnamed;

/** Gives a value, the same one on every get(). */
public interface ValueSupplier {
    Object get();
}
