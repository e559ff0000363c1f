/*
 * Drives the delete key. A press deletes once at once, then schedules the repeating deleter after
 * the system key-repeat timeout; lifting or cancelling the touch removes it. The key's first child
 * is the face animated while pressed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The delete key's touches: one backspace on down, then repeat (RepeatingDelete) while held.
 */
public final class DeleteTouchListener implements View.OnTouchListener {
    public final BobaKeyboardService service;
    public final RepeatingDelete repeat;

    public DeleteTouchListener(BobaKeyboardService service, RepeatingDelete repeat) {
        this.service = service;
        this.repeat = repeat;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BobaKeyboardService service = this.service;
        // Expects the touched view to be a ViewGroup whose first child is a FrameLayout; anything
        // else fails the cast.
        FrameLayout face = (FrameLayout) ((ViewGroup) view).getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                BobaKeyboardService.animatePress(face, true);
                service.keyFeedback(view);
                service.handleBackspace();
                // Removing any pending repeat first keeps a second down from scheduling it twice.
                service.handler.removeCallbacks(repeat);
                service.handler.postDelayed(repeat, ViewConfiguration.getKeyRepeatTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                service.handler.removeCallbacks(repeat);
                BobaKeyboardService.animatePress(face, false);
                return true;
            default:
                // Other actions, such as moves, are consumed too, so the touch stream stays with
                // this view until up or cancel.
                return true;
        }
    }
}
