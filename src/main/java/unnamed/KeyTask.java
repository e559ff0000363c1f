package unnamed;

import android.util.Log;

import java.util.HashMap;

/**
 * Sets one key on the core: kind 0 a custom key, kind 1 an internal key. Keys and values are
 * trimmed and cut to 1024 characters (8192 for internal keys); each kind holds at most 64 keys,
 * and a new key past that is logged and dropped.
 */
public final class KeyTask implements Runnable {
    public final ReportingCore core;
    public final String key;
    public final String value;
    public final int kind;

    public KeyTask(ReportingCore core, String key, String value, int kind) {
        this.core = core;
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (key == null) throw new IllegalArgumentException("Custom attribute key must not be null.");
        HashMap<String, String> keys = kind == 0 ? core.customKeys : core.internalKeys;
        int length = kind == 0 ? 1024 : 8192;
        String name = StringHelpers.take(length, key.trim());
        String text = value == null ? "" : StringHelpers.take(length, value.trim());
        synchronized (keys) {
            if (!keys.containsKey(name) && keys.size() >= 64) {
                Log.w("FirebaseCrashlytics", "Ignored entry \"" + name + "\" when adding custom keys. Maximum allowable: 64");
                return;
            }
            keys.put(name, text);
        }
    }
}
