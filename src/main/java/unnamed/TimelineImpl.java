/*
 * Joins several media timelines into one: it counts as empty only when every part is empty, and a
 * period lookup asks each part in turn.
 */
package unnamed;

/** A timeline made of the timelines of several sources played one after another. */
public final class TimelineImpl extends MediaTimeline {
    public final MediaTimeline[] timelines;

    public TimelineImpl(MediaTimeline[] timelines) {
        this.timelines = timelines;
    }

    @Override
    public boolean isEmpty() {
        for (MediaTimeline timeline : this.timelines) {
            if (!timeline.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PeriodInfo getPeriod(Object uid, PeriodInfo period) {
        // The first part that fills in the period for uid wins, and the caller's own period object
        // is returned; null means no part knows the uid.
        for (MediaTimeline timeline : this.timelines) {
            if (timeline.getPeriod(uid, period) != null) {
                return period;
            }
        }
        return null;
    }
}
