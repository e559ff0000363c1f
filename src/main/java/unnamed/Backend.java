package unnamed;

/**
 * A transport backend that events can be scheduled on.
 */
public interface Backend {
}
