package unnamed;

import android.media.AudioManager;

/** One audio focus change of an AudioFocusManager, handed to its listener by dispatch. */
public final class FocusChange {
    public final AudioFocusManager owner;
    public final AudioManager.OnAudioFocusChangeListener listener;
    public final int focusChange;

    public FocusChange(AudioFocusManager owner, AudioManager.OnAudioFocusChangeListener listener, int focusChange) {
        this.owner = owner;
        this.listener = listener;
        this.focusChange = focusChange;
    }

    public void dispatch() {
        this.listener.onAudioFocusChange(this.focusChange);
    }
}
