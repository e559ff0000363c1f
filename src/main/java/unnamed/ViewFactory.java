package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public final class ViewFactory {
    private ViewFactory() {
    }

    // Orientation 0 is horizontal, 1 vertical.
    public static LinearLayout linearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}
