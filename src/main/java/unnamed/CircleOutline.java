package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// A round outline, for clipping avatars to a circle (kind 0 chips, kind 1 community tiles).
public final class CircleOutline extends ViewOutlineProvider {
    public final int kind;

    public CircleOutline(int kind) {
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
