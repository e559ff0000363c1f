/*
 * Makes an empty LinearLayout for the given context with its orientation set, ready to take child
 * views.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public final class ViewFactory {
    private ViewFactory() {
    }

    public static LinearLayout linearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}
