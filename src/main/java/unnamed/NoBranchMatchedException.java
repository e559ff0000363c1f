package unnamed;

/** Thrown when a when-expression over a closed set of cases meets a case it does not cover. */
public final class NoBranchMatchedException extends RuntimeException {
    public NoBranchMatchedException() {
    }
}
