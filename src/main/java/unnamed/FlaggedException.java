package unnamed;

/** An exception carrying a flag and a code besides its message and cause. */
public class FlaggedException extends RuntimeException {
    public final boolean flag;
    public final int code;

    public FlaggedException(String message, Throwable cause, boolean flag, int code) {
        super(message, cause);
        this.flag = flag;
        this.code = code;
    }
}
