/*
 * Holds one result object, fixed when it is constructed.
 */
package unnamed;

/** Holds a result. */
public final class ResultWrapper {
    public final Object result;

    public ResultWrapper(Object result) {
        this.result = result;
    }
}
