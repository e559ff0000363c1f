package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A tap on the text of the keyboard's own input bar moves the buffer's cursor to the tapped
 * character. The touch is not consumed, so scrolling and long press still work.
 */
public final class InputTouchListener implements View.OnTouchListener {
    public final FloatHolder downX;
    public final FloatHolder downY;
    public final BobaKeyboardService service;
    // Where the caret glyph sits in the shown text.
    public final int caret;

    public InputTouchListener(FloatHolder downX, FloatHolder downY, BobaKeyboardService service, int caret) {
        this.downX = downX;
        this.downY = downY;
        this.service = service;
        this.caret = caret;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX.value = event.getX();
            downY.value = event.getY();
            return false;
        }
        if (action != MotionEvent.ACTION_UP) {
            return false;
        }
        BobaKeyboardService service = this.service;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // A move past the touch slop is a scroll, and a long hold is the long press: neither is a
        // tap.
        if (Math.abs(event.getX() - downX.value) > slop || Math.abs(event.getY() - downY.value) > slop
                || event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            return false;
        }
        int length = service.buffer.length();
        if (length == 0) {
            return false;
        }
        int offset = ((TextView) view).getOffsetForPosition(event.getX(), event.getY());
        if (offset < 0) {
            return false;
        }
        // Offsets after the caret glyph are one past the buffer's.
        if (offset > caret) {
            offset--;
        }
        offset = Math.min(offset, length);
        service.cursor = offset == length ? -1 : offset;
        service.pendingCorrection = null;
        service.afterBufferChange();
        return false;
    }
}
