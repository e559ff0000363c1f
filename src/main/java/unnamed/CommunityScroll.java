package unnamed;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The community panel's sideways list. When a swipe ends it settles on the nearest column
 * (columnWidth wide) and tells onPage where it came to rest (the scroll x).
 */
public final class CommunityScroll extends HorizontalScrollView {
    public final int columnWidth;
    public final SelectCharacterListener onPage;

    public CommunityScroll(BobaKeyboardService service, int columnWidth, SelectCharacterListener onPage) {
        super(service);
        this.columnWidth = columnWidth;
        this.onPage = onPage;
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && columnWidth > 0) {
            int x = Math.round(getScrollX() / (float) columnWidth) * columnWidth;
            smoothScrollTo(x, 0);
            onPage.invoke(x);
        }
        return handled;
    }
}
