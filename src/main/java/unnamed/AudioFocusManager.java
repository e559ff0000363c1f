package unnamed;

import android.os.Handler;

/** Owns audio focus for a player; focus changes are handled on its handler's looper. */
public final class AudioFocusManager {
    public final Handler handler;

    public AudioFocusManager(Handler handler) {
        this.handler = handler;
    }
}
