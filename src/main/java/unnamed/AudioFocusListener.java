/*
 * Receives audio focus changes from AudioManager and forwards each one, as a FocusChange event
 * tied to the owning AudioFocusManager, to the wrapped listener on the owner's handler thread.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   public final AudioFocusManager owner;
   public final AudioManager.OnAudioFocusChangeListener listener;

   public AudioFocusListener(AudioFocusManager owner, AudioManager.OnAudioFocusChangeListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public final void onAudioFocusChange(int audioFocusChange) {
      AudioFocusManager owner = this.owner;
      FocusChange event = new FocusChange(owner, this.listener, audioFocusChange);
      // Fails with NullPointerException here if owner is null.
      owner.getClass();
      Looper looper = Looper.myLooper();
      Handler handler = owner.handler;
      // Runs the event at once when already on the handler's looper; otherwise it is queued on
      // that handler.
      if (looper == handler.getLooper()) {
         event.dispatch();
      } else {
         handler.post(event::dispatch);
      }
   }
}
