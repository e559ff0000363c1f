package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

// The launcher shortcut calls (API 25): the "ask" shortcut that opens the Ask window.
public final class ShortcutHelper {
    private ShortcutHelper() {
    }

    // Runs before the shortcut is built; these calls need nothing set up first.
    public static void prepare() {
    }

    public static ShortcutInfo.Builder newBuilder(Context context) {
        return new ShortcutInfo.Builder(context, "ask");
    }

    // Adds the shortcuts to the app's dynamic ones; those already there stay.
    public static boolean setShortcuts(ShortcutManager manager, List shortcuts) {
        return manager.addDynamicShortcuts(shortcuts);
    }
}
