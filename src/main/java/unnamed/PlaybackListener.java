package unnamed;

import android.media.MediaPlayer;

import ng.boba.keyboard.BobaKeyboardService;

/** When a voice note finishes playing, the panel is redrawn so its button reads Play again. */
public final class PlaybackListener implements MediaPlayer.OnCompletionListener {
    public final BobaKeyboardService service;

    public PlaybackListener(BobaKeyboardService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        service.refreshPanel();
    }
}
