package unnamed;

import org.json.JSONObject;

/**
 * Kind 29: the default settings, used when the settings version is not known; the JSON is not
 * read.
 */
public final class DefaultSettingsTransform implements SettingsTransform {
    public final int kind;

    public DefaultSettingsTransform(int kind) {
        this.kind = kind;
    }

    /**
     * Reports collected, no ANRs or build ids, 8 custom exception events and 4 complete sessions,
     * cached for an hour.
     */
    @Override
    public Settings buildFromJson(Clock clock, JSONObject json) {
        return new Settings(clock.getTime() + 3600 * 1000L, 8, 4, true, false, false, 10.0, 1.2, 60, 3600, 0);
    }
}
