package unnamed;

/** The state a value was taken in. */
public interface ValueState {
}
