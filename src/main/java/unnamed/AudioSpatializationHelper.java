/*
 * Static wrapper that sets the spatialization behavior on an AudioAttributes builder.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class AudioSpatializationHelper {
    public static void setSpatialization(AudioAttributes.Builder attrs, int spatializationBehavior) {
        attrs.setSpatializationBehavior(spatializationBehavior);
    }
}
