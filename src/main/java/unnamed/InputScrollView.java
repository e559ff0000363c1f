package unnamed;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The input bar's scroll box: as tall as its text up to maxHeight, then scrolling. After each
 * layout it runs onScroll, which keeps the caret in view.
 */
public final class InputScrollView extends ScrollView {
    public final int maxHeight;
    public ScrollListener onScroll;

    public InputScrollView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ScrollListener listener = onScroll;
        if (listener != null) {
            listener.run();
        }
    }
}
