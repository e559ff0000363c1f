package unnamed;

import android.view.View;
import android.widget.ScrollView;

// Scrolls to the end of a scroll view once it has been laid out (kind 5: the Ask transcript).
public final class ScrollToEnd implements Runnable {
    public final int kind;
    public final ScrollView scroll;

    public ScrollToEnd(int kind, ScrollView scroll) {
        this.kind = kind;
        this.scroll = scroll;
    }

    @Override
    public final void run() {
        scroll.fullScroll(View.FOCUS_DOWN);
    }
}
