/*
 * Reads keyboard switches and the vibration level from a SharedPreferences instance, falling back
 * to defaults, and resolves keyboard themes by display name with a fallback theme. Values are
 * written through the same preferences with commit, so each following read sees them at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {
    @Test
    public void switchesFallBackToTheirDefaultsAndVibrationToHaptics() {
        KeyboardSettings settings = new KeyboardSettings(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor edit = settings.preferences.edit();
        // Unstored switches use per-key defaults: autocorrect true, sound false, and any unknown
        // key false.
        assertTrue(settings.isEnabled("autocorrect"));
        assertFalse(settings.isEnabled("sound"));
        assertFalse(settings.isEnabled("unknown"));
        edit.putBoolean("autocorrect", false).commit();
        assertFalse(settings.isEnabled("autocorrect"));

        assertEquals("medium", settings.getVibrationLevel());
        edit.putString("vibration", "light").commit();
        assertEquals("light", settings.getVibrationLevel());
        edit.putString("vibration", "loud").commit();
        // An unrecognised stored level such as "loud" falls back to medium.
        assertEquals("medium", settings.getVibrationLevel());
        edit.putBoolean("haptics", false).commit();
        // With haptics off the fallback becomes "off". A recognised stored level is still returned
        // as it is, as "strong" shows next.
        assertEquals("off", settings.getVibrationLevel());
        edit.putString("vibration", "strong").commit();
        assertEquals("strong", settings.getVibrationLevel());
    }

    @Test
    public void themeColoursAndLookup() {
        // A null or unknown name gives the tapioca theme, and "Milk tea" resolves to the theme
        // with id milktea.
        KeyboardTheme tapioca = ThemeLookup.byName(null);
        KeyboardTheme milkTea = ThemeLookup.byName("Milk tea");
        KeyboardTheme midnight = ThemeLookup.byName("midnight");
        assertEquals("tapioca", tapioca.id);
        assertEquals("tapioca", ThemeLookup.byName("nope").id);
        assertEquals("milktea", milkTea.id);
        // The translucent text colour keeps the theme's text RGB under alpha 0xA0.
        assertEquals(0xA0FFFFFF, tapioca.getTranslucentTextColor());
        assertEquals(0xA03B2418, milkTea.getTranslucentTextColor());
        // White on the orange accent, dark on the light blue one.
        assertEquals(0xFFFFFFFF, tapioca.getAccentContrastColor());
        assertEquals(-14018030, midnight.getAccentContrastColor());
    }
}
