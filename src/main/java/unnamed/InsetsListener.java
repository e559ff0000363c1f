package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Pads the keyboard's root view by the navigation bar's height, so the bottom row stays above it
 * when the window is drawn edge to edge.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final BobaKeyboardService service;

    public InsetsListener(BobaKeyboardService service) {
        this.service = service;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            bottom = insets.getSystemWindowInsetBottom();
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        return insets;
    }
}
