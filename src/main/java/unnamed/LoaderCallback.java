package unnamed;

import java.io.IOException;

/** Told how a loader's load ended: completed, canceled or failed (then it says whether to retry). */
public interface LoaderCallback {
    void onLoadCompleted(Track track, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(Track track, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    LoadErrorAction onLoadError(Track track, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
