package unnamed;

import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * One backspace for every key-repeat delay while the delete key is held. kind 1 is the delete
 * key's repeat, the one use. The repeat stops by itself once the key is no longer in the keyboard
 * (a rebuild took it away before its finger went up).
 */
public final class RepeatingDelete implements Runnable {
    public final FrameLayout key;
    public final int kind;
    public final BobaKeyboardService service;

    public RepeatingDelete(FrameLayout key, int kind, BobaKeyboardService service) {
        this.key = key;
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        ViewParent parent = key.getParent();
        while (parent != null && parent != service.rootView) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        service.handleBackspace();
        service.hapticFeedback(key);
        service.handler.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
    }
}
