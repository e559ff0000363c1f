/*
 * A configuration error that forwards to FlaggedException; the one-argument form passes no cause,
 * false and 1.
 */
package unnamed;

public final class ConfigException extends FlaggedException {
    public ConfigException(String message) {
        super(message, null, false, 1);
    }

    public ConfigException(String message, Throwable cause, boolean flag, int code) {
        super(message, cause, flag, code);
    }
}
