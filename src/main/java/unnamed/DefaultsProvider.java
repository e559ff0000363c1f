package unnamed;

/** The one shared set of player defaults. */
public final class DefaultsProvider {
    public static final DefaultsProvider INSTANCE = new DefaultsProvider();
}
