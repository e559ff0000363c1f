package unnamed;

import android.media.AudioManager;
import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    /** The unset audio session id: the platform generates one. */
    public static final int SESSION_ID = AudioManager.AUDIO_SESSION_ID_GENERATE;
}
