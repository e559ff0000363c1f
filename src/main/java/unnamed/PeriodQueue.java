package unnamed;

/** The player's queue of periods; current is the one being played, null when none is. */
public final class PeriodQueue {
    public PeriodId current;
}
