package unnamed;

/** A period of a timeline: its uid, length, and its start's offset in the window (µs). */
public final class PeriodInfo {
    public Object uid;
    public long durationUs;
    public long offsetUs;
}
