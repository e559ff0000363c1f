package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds Settings from a settings JSON; clock tells the time the expiry is counted from.
 */
public interface SettingsTransform {
    Settings buildFromJson(Clock clock, JSONObject json) throws JSONException;
}
