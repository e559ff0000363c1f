/*
 * Reads keyboard options from a private SharedPreferences file. Keys that were never saved use
 * built-in defaults, and the vibration level comes from the stored value or, failing that, from
 * the haptics flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public final class KeyboardSettings {
    public static final List VIBRATION_OPTIONS = CollectionHelpers.listOf(new String[]{ "off", "light", "medium", "strong" });
    public static final Map DEFAULT_SETTINGS = Maps.mapOf(new ValuePair[]{new ValuePair("autocorrect", Boolean.TRUE), new ValuePair("suggestions", Boolean.TRUE), new ValuePair("autoCapitalize", Boolean.TRUE), new ValuePair("doubleSpacePeriod", Boolean.TRUE), new ValuePair("numberRow", Boolean.FALSE), new ValuePair("haptics", Boolean.TRUE), new ValuePair("sound", Boolean.FALSE), new ValuePair("keyPopup", Boolean.TRUE)});
    public final SharedPreferences preferences;

    public KeyboardSettings(Context context) {
        context.getClass();
        SharedPreferences sharedPreferences = context.getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE);
        sharedPreferences.getClass();
        this.preferences = sharedPreferences;
    }

    /**
     * A key missing from DEFAULT_SETTINGS falls back to false, so an unknown key reads as false
     * unless it was stored.
     */
    public final boolean isEnabled(String key) {
        Boolean defaultValue = (Boolean) DEFAULT_SETTINGS.get(key);
        boolean fallback = defaultValue != null && defaultValue.booleanValue();
        return this.preferences.getBoolean(key, fallback);
    }

    /**
     * A stored value is used only if it is one of VIBRATION_OPTIONS. A missing or unlisted value
     * gives "medium" when haptics is on (true by default) and "off" otherwise, so a stored "loud"
     * with haptics on gives "medium".
     */
    public final String getVibrationLevel() {
        String level = null;
        String stored = this.preferences.getString("vibration", null);
        if (stored != null) {
            if (VIBRATION_OPTIONS.contains(stored)) {
                level = stored;
            }
            if (level != null) {
                return level;
            }
        }
        if (isEnabled("haptics")) {
            return "medium";
        }
        return "off";
    }
}
