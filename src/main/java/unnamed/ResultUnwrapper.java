package unnamed;

/** A boxed result: either a value or an ErrorResult; reads back its exception. */
public final class ResultUnwrapper implements java.io.Serializable {
    public final Object value;

    public ResultUnwrapper(Object value) {
        this.value = value;
    }

    /** The exception of a failed result, or null when the result is a value. */
    public static Throwable exceptionOrNull(Object result) {
        if (result instanceof ResultUnwrapper) {
            result = ((ResultUnwrapper) result).value;
        }
        return result instanceof ErrorResult ? ((ErrorResult) result).exception : null;
    }

    @Override
    public String toString() {
        return this.value instanceof ErrorResult ? this.value.toString() : "Success(" + this.value + ")";
    }
}
