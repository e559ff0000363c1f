/*
 * Holds the device's API level, read once when the class loads.
 */
package unnamed;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
