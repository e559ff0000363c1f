package unnamed;

import android.content.SharedPreferences;

/**
 * Boolean flags kept in shared preferences; storing null removes the flag.
 */
public final class FlagStore {
    public final SharedPreferences preferences;

    public FlagStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void store(String key, Boolean value) {
        if (value == null) preferences.edit().remove(key).apply();
        else preferences.edit().putBoolean(key, value).apply();
    }
}
