/*
 * Pairs a time in microseconds with a flag saying whether a value is present; UNSET has the flag
 * set to false.
 */
package unnamed;

public final class TimedFlag {
    public static final TimedFlag UNSET = new TimedFlag(-9223372036854775807L, false);
    public final long timeUs;

    public final boolean hasValue;

    public TimedFlag(long timeUs, boolean hasValue) {
        this.timeUs = timeUs;
        this.hasValue = hasValue;
    }
}
