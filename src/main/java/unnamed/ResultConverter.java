package unnamed;

/** Converts a pending result's value; PendingResultCallback takes one but does not use it. */
public interface ResultConverter {
}
