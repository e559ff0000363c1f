/*
 * Extends TimeBase with nanosecond readings and a conversion from milliseconds.
 */
package unnamed;

public interface TimeSource extends TimeBase {
    int getNanosOfSecond();

    long nowNanos();

    long ofMillis(long millis);
}
