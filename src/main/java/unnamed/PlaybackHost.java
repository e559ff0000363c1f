package unnamed;

import android.os.Handler;

/** Delivers a renderer's events to binding on handler's thread; no handler means no delivery. */
public final class PlaybackHost {
    public final Handler handler;
    public final Binding binding;

    public PlaybackHost(Handler handler, Binding binding) {
        this.handler = handler;
        this.binding = binding;
    }
}
