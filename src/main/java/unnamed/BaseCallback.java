package unnamed;

/** Takes one value. */
public interface BaseCallback {
    void accept(Object value);
}
