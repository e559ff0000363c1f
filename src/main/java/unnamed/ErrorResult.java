/*
 * Holds a failure in place of a value; two are equal when Objects2.areEqual finds their exceptions
 * equal.
 */
package unnamed;

/** A failed result: holds the exception in place of the value. */
public final class ErrorResult implements java.io.Serializable {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ErrorResult && Objects2.areEqual(this.exception, ((ErrorResult) other).exception);
    }

    @Override
    public int hashCode() {
        // Needs a non-null exception.
        return this.exception.hashCode();
    }

    @Override
    public String toString() {
        // For example, an IOException("x") prints as "Failure(java.io.IOException: x)".
        return "Failure(" + this.exception + ")";
    }
}
