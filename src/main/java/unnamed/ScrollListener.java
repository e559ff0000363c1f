package unnamed;

import android.text.Layout;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Scrolls the input bar so the caret's line is in view: the box stays at the top until the caret
 * goes below its bottom edge.
 */
public final class ScrollListener implements Runnable {
    public final TextView view;
    public final BobaKeyboardService service;
    public final int caret;

    public ScrollListener(TextView view, BobaKeyboardService service, int caret) {
        this.view = view;
        this.service = service;
        this.caret = caret;
    }

    @Override
    public final void run() {
        Layout layout = view.getLayout();
        ViewParent parent = view.getParent();
        // With an empty buffer the hint is shown, and there is no caret to follow.
        if (layout == null || !(parent instanceof ScrollView) || service.buffer.length() == 0) {
            return;
        }
        ScrollView scroll = (ScrollView) parent;
        int line = layout.getLineForOffset(Math.min(caret, view.getText().length()));
        int bottom = view.getPaddingTop() + layout.getLineBottom(line) + view.getPaddingBottom();
        scroll.scrollTo(0, Math.max(0, bottom - scroll.getHeight()));
    }
}
