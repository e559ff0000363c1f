package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The space key's touches. A tap types a space; a drag along the key moves the cursor one
 * character for every 10 dp, once the finger has gone 12 dp from where it went down.
 */
public final class SpaceTouchListener implements View.OnTouchListener {
    public final FloatHolder startX;
    public final FloatHolder lastX;
    public final BooleanHolder moved;
    public final BobaKeyboardService service;

    public SpaceTouchListener(FloatHolder startX, FloatHolder lastX, BooleanHolder moved, BobaKeyboardService service) {
        this.startX = startX;
        this.lastX = lastX;
        this.moved = moved;
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BobaKeyboardService service = this.service;
        // Child 0 of a key built by createKeyButton is its face.
        FrameLayout face = (FrameLayout) ((ViewGroup) view).getChildAt(0);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX.value = x;
                lastX.value = x;
                moved.value = false;
                BobaKeyboardService.animatePress(face, true);
                service.keyFeedback(view);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!moved.value && Math.abs(x - startX.value) > service.dp(12)) {
                    moved.value = true;
                    lastX.value = x;
                }
                if (moved.value) {
                    int step = service.dp(10);
                    while (x - lastX.value >= step) {
                        moveCursor(1);
                        lastX.value += step;
                    }
                    while (lastX.value - x >= step) {
                        moveCursor(-1);
                        lastX.value -= step;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                BobaKeyboardService.animatePress(face, false);
                if (!moved.value) {
                    service.handleCharacter(' ');
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                BobaKeyboardService.animatePress(face, false);
                return true;
            default:
                return false;
        }
    }

    public final void moveCursor(int delta) {
        BobaKeyboardService service = this.service;
        service.pendingCorrection = null;
        if (service.isPhraseMode()) {
            int length = service.buffer.length();
            int position = Math.max(0, Math.min(length, service.cursorPosition() + delta));
            // The end of the buffer is kept as -1, the service's "at the end".
            service.cursor = position == length ? -1 : position;
            service.afterBufferChange();
            return;
        }
        InputConnection connection = service.getCurrentInputConnection();
        ExtractedText text = connection != null ? connection.getExtractedText(new ExtractedTextRequest(), 0) : null;
        if (text == null || text.text == null) {
            return;
        }
        // The extracted text may be a window of the field that starts at startOffset.
        int position = Math.max(0, Math.min(text.text.length(), text.selectionEnd + delta)) + text.startOffset;
        connection.setSelection(position, position);
    }
}
