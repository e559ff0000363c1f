package unnamed;

import java.util.ArrayList;

/** Sends a player's events, each tagged with its type and the period it concerns, in order. */
public final class InternalPlayer {
    public final PeriodQueue queue = new PeriodQueue();
    public final ArrayList<Message> messages = new ArrayList<>();
    public MediaTimeline timeline;

    /** The id events about this period are tagged with: null when the period is not in the timeline. */
    public PeriodId createPeriodId(PeriodId periodId) {
        if (periodId == null || this.timeline == null || this.timeline.getPeriod(periodId.uid, new PeriodInfo()) == null) {
            return null;
        }
        return periodId;
    }

    public void sendMessage(PeriodId periodId, int eventType, Message message) {
        message.periodId = periodId;
        message.eventType = eventType;
        this.messages.add(message);
    }
}
