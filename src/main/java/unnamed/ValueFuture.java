package unnamed;

/** Provides a value when asked. */
public interface ValueFuture {
    Object get();
}
