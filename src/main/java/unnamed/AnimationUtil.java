package unnamed;

import android.graphics.drawable.AnimatedImageDrawable;

/** Helpers for animated avatars. */
public final class AnimationUtil {
    /** Makes the animation repeat for ever. */
    public static void enableLoop(AnimatedImageDrawable drawable) {
        drawable.setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
    }
}
