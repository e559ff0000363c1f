package unnamed;

/**
 * Default values. TEXT is the empty text.
 */
public final class Defaults {
    public static final String TEXT = "";
    /** The shared instance. */
    public static final Defaults INSTANCE = new Defaults();
}
