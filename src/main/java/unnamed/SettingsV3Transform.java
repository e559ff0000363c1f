/*
 * Turns a version-3 settings JSON object into a Settings value from top-level numbers, an optional
 * "session" object and a "features" object, each read with a default.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 28: settings version 3. Missing values take the defaults; "features" is required. Without
 * expires_at the settings expire cache_duration seconds from now.
 */
public final class SettingsV3Transform implements SettingsTransform {
    public final int kind;

    public SettingsV3Transform(int kind) {
        this.kind = kind;
    }

    @Override
    public Settings buildFromJson(Clock clock, JSONObject json) throws JSONException {
        int settingsVersion = json.optInt("settings_version", 0);
        int cacheDuration = json.optInt("cache_duration", 3600);
        double rate = json.optDouble("on_demand_upload_rate_per_minute", 10.0);
        double backoffBase = json.optDouble("on_demand_backoff_base", 1.2);
        int backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60);
        // A missing session object is replaced by an empty one, so its two limits fall back to 8
        // and 4.
        JSONObject session = json.has("session") ? json.getJSONObject("session") : new JSONObject();
        // getJSONObject throws JSONException when "features" is absent or not an object, which
        // fails the whole build.
        JSONObject features = json.getJSONObject("features");
        // Example: with no expires_at, cache_duration 3600 and the clock at 1,000,000 ms, expiry
        // is 1,000,000 + 3,600,000 = 4,600,000 ms; the 1000L keeps the product a long.
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : clock.getTime() + cacheDuration * 1000L;
        return new Settings(expiresAt, session.optInt("max_custom_exception_events", 8), session.optInt("max_complete_sessions_count", 4), features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false), rate, backoffBase, backoffStep, cacheDuration, settingsVersion);
    }
}
