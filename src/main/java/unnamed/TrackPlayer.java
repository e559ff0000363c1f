package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * A media source that syncs its clock with a server time loaded by a TrackRequest: timeOffsetMs is
 * server time minus elapsed realtime, and refresh works the timeline's "now" out from it.
 */
public final class TrackPlayer {
    public final EventDispatcher eventDispatcher;
    public final Object errorPolicy;
    /** Long.MIN_VALUE + 1 until a server time is known. */
    public long timeOffsetMs = -9223372036854775807L;
    public long nowUnixTimeMs;
    public boolean refreshScheduled;
    public IOException syncError;

    public TrackPlayer(EventDispatcher eventDispatcher, Object errorPolicy) {
        this.eventDispatcher = eventDispatcher;
        this.errorPolicy = errorPolicy;
    }

    public void onLoadCanceled(TrackRequest request, long loadDurationMs) {
        this.eventDispatcher.loadCanceled(new LoadEvent(loadDurationMs), request.type);
    }

    /** Without a known offset, the device clock stands for the server's. */
    public void refresh(boolean scheduleRefresh) {
        this.nowUnixTimeMs = this.timeOffsetMs == -9223372036854775807L ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + this.timeOffsetMs;
        this.refreshScheduled = scheduleRefresh;
    }

    public void onSyncError(IOException error) {
        Log.e("TrackPlayer", "Failed to resolve time offset.", error);
        this.syncError = error;
        refresh(true);
    }
}
