/*
 * Drives one key through a gesture, with every handled event returning true so the key keeps
 * getting the rest of it. longPressed is a holder shared with the code that built this listener:
 * down clears it, and move, up and cancel read it to tell a long press from a tap. After a long
 * press, service.popupTarget holds the alternate views and the selected index, which move updates
 * and up types. release is the shared cleanup for up and cancel: it stops the pending long-press
 * timer, lifts the key face and closes the preview.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A key's touches. Down presses the key, gives feedback, shows the preview (keyPopup) and starts
 * the long-press timer. Up runs onClick, or after a long press types the chosen alternate.
 */
public final class KeyTouchListener implements View.OnTouchListener {
    public final BooleanHolder longPressed;
    public final BobaKeyboardService service;
    public final FrameLayout face;
    public final boolean showPreview;
    public final TextView label;
    public final ArgHandle longPress;
    public final Runnable longPressRunnable;
    public final Handle onClick;

    public KeyTouchListener(BooleanHolder longPressed, BobaKeyboardService service, FrameLayout face, boolean showPreview,
            TextView label, ArgHandle longPress, Runnable longPressRunnable, Handle onClick) {
        this.longPressed = longPressed;
        this.service = service;
        this.face = face;
        this.showPreview = showPreview;
        this.label = label;
        this.longPress = longPress;
        this.longPressRunnable = longPressRunnable;
        this.onClick = onClick;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BobaKeyboardService service = this.service;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each new touch so a long press from an earlier gesture does not turn
                // this tap into an alternate pick.
                longPressed.value = false;
                BobaKeyboardService.animatePress(face, true);
                service.keyFeedback(view);
                if (showPreview && service.settings.isEnabled("keyPopup")) {
                    service.showKeyPreview(view, label.getText().toString());
                }
                // The timer is only started for keys with a long-press action; release removes it,
                // so a quick lift never fires it.
                if (longPress != null) {
                    service.handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // After a long press the finger slides over the alternates; the one under it is
                // chosen.
                TabState state = service.popupTarget;
                if (longPressed.value && state != null) {
                    // Raw X is used because the tab positions compared in indexAt are screen
                    // coordinates.
                    int index = indexAt(state.tabs, event.getRawX(), state.selected);
                    // Highlighting is only redrawn when the finger has reached a different
                    // alternate.
                    if (index != state.selected) {
                        state.selected = index;
                        service.highlightTabs(state);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Cleanup comes first so the long-press timer cannot fire after the lift and the
                // preview is gone before any text is typed.
                release();
                if (!longPressed.value) {
                    onClick.invoke();
                    return true;
                }
                TabState state = service.popupTarget;
                if (state != null) {
                    String text = ((TextView) state.tabs.get(state.selected)).getText().toString();
                    service.dismissPopup();
                    // A single character goes through handleCharacter like a tapped key; longer
                    // alternates are typed as a whole string.
                    if (text.length() == 1) {
                        service.handleCharacter(text.charAt(0));
                    } else {
                        service.typeText(text);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                release();
                // Only a long press has an alternates popup open, and a cancel closes it without
                // typing anything.
                if (longPressed.value) {
                    service.dismissPopup();
                }
                return true;
            default:
                return false;
        }
    }

    public final void release() {
        service.handler.removeCallbacks(longPressRunnable);
        BobaKeyboardService.animatePress(face, false);
        PopupWindow preview = service.previewPopup;
        if (preview != null) {
            preview.dismiss();
        }
    }

    // The index of the view whose screen span holds x; past either end the nearest one.
    public static int indexAt(ArrayList tabs, float x, int current) {
        int[] location = new int[2];
        for (int i = 0; i < tabs.size(); i++) {
            View tab = (View) tabs.get(i);
            tab.getLocationOnScreen(location);
            // With tabs spanning 100–150 and 150–200 on screen, x=120 gives 0, x=170 gives 1, x=80
            // gives 0, and x=250 falls through the loop to the last index, 1.
            if (x < location[0] + tab.getWidth()) {
                return i;
            }
        }
        return tabs.isEmpty() ? current : tabs.size() - 1;
    }
}
