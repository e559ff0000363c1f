package unnamed;

public final class ConfigException extends FlaggedException {
    public ConfigException(String str) {
        // Passes no cause, false and 1 to FlaggedException.
        super(str, null, false, 1);
    }

    public ConfigException(String str, Throwable th, boolean z, int i) {
        super(str, th, z, i);
    }
}
