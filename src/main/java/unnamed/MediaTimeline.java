package unnamed;

/** The periods a player can play. */
public abstract class MediaTimeline {
    public abstract boolean isEmpty();

    /** Fills period with the period whose uid is given and returns it, or returns null when this timeline has no such period. */
    public abstract PeriodInfo getPeriod(Object uid, PeriodInfo period);
}
