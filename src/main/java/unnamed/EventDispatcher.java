/*
 * Records load outcomes. Each method stamps the event with its data type, and with the error or
 * cancelled flag where one is given, then appends it to events. The track and timing arguments of
 * loadCompleted are not kept.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/** Reports a source's loads: each completed, failed or canceled load is kept in events, in order. */
public final class EventDispatcher {
    public final ArrayList<LoadEvent> events = new ArrayList<>();

    public void loadCompleted(LoadEvent event, int dataType, int trackType, Object trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs) {
        event.dataType = dataType;
        this.events.add(event);
    }

    /**
     * canceled takes wasCanceled, so a failed load can also be marked cancelled.
     */
    public void loadError(LoadEvent event, int dataType, IOException error, boolean wasCanceled) {
        event.dataType = dataType;
        event.error = error;
        event.canceled = wasCanceled;
        this.events.add(event);
    }

    public void loadCanceled(LoadEvent event, int dataType) {
        event.dataType = dataType;
        event.canceled = true;
        this.events.add(event);
    }
}
