/*
 * Describes a keyboard colour scheme as seven immutable values: an id, a display name and five
 * ARGB colour ints. The static THEMES list holds the built-in schemes. Two helpers derive extra
 * colours from the stored ones, a translucent text colour and a readable foreground for the
 * accent.
 */
package unnamed;

import android.graphics.Color;

import java.util.List;

public final class KeyboardTheme {
    /**
     * Seven built-in themes in a fixed order, built once at class load; the list is raw-typed and
     * holds KeyboardTheme objects.
     */
    public static final List THEMES;
    public final int accentColor;
    public final int bgColor;
    public final String id;
    public final int keyColor;
    public final int modKeyColor;
    public final String name;
    public final int textColor;

    static {
        // Each constructor call passes colours in the order background, key, modifier key, text,
        // accent; parseColor of a six-digit hex string yields a fully opaque colour.
        KeyboardTheme[] themes = {new KeyboardTheme("tapioca", "Tapioca", Color.parseColor("#1C1C21"), Color.parseColor("#3A3A42"), Color.parseColor("#2A2A31"), Color.parseColor("#FFFFFF"), Color.parseColor("#F97316")), new KeyboardTheme("milktea", "Milk tea", Color.parseColor("#F3E3D3"), Color.parseColor("#FFFBF6"), Color.parseColor("#E2CDB8"), Color.parseColor("#3B2418"), Color.parseColor("#8B5A3C")), new KeyboardTheme("taro", "Taro", Color.parseColor("#2B1F45"), Color.parseColor("#45366B"), Color.parseColor("#362956"), Color.parseColor("#FFFFFF"), Color.parseColor("#C4A8FF")), new KeyboardTheme("matcha", "Matcha", Color.parseColor("#E4F2DE"), Color.parseColor("#FFFFFF"), Color.parseColor("#C9E4BF"), Color.parseColor("#203A1F"), Color.parseColor("#4F9A55")), new KeyboardTheme("strawberry", "Strawberry", Color.parseColor("#FFE3EC"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFC6D7"), Color.parseColor("#5A1730"), Color.parseColor("#FF4F86")), new KeyboardTheme("mango", "Mango", Color.parseColor("#FFEDC7"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFD98A"), Color.parseColor("#4A2E05"), Color.parseColor("#F59E0B")), new KeyboardTheme("midnight", "Midnight", Color.parseColor("#000000"), Color.parseColor("#1E1E1E"), Color.parseColor("#121212"), Color.parseColor("#FFFFFF"), Color.parseColor("#6EC6FF"))};
        THEMES = CollectionHelpers.listOf(themes);
    }

    public KeyboardTheme(String id, String name, int bgColor, int keyColor, int modKeyColor, int textColor, int accentColor) {
        this.id = id;
        this.name = name;
        this.bgColor = bgColor;
        this.keyColor = keyColor;
        this.modKeyColor = modKeyColor;
        this.textColor = textColor;
        this.accentColor = accentColor;
    }

    public final int getTranslucentTextColor() {
        // Keeps the low 24 RGB bits and forces alpha to 0xA0 (160 of 255), so white 0xFFFFFFFF
        // becomes 0xA0FFFFFF.
        return (this.textColor & 0xFFFFFF) | 0xA0000000;
    }

    // Dark text on bright accents (relative luminance above 0.6), white otherwise.
    public final int getAccentContrastColor() {
        int color = this.accentColor;
        double red = Color.red(color) / 255.0d;
        double green = Color.green(color) / 255.0d;
        double blue = Color.blue(color) / 255.0d;
        // Weights are applied to plain channel fractions without gamma linearisation. Mango's
        // accent #F59E0B gives 0.2126*0.961 + 0.7152*0.620 + 0.0722*0.043, about 0.65, so it gets
        // the dark colour; Tapioca's #F97316 gives about 0.54 and gets white.
        if (blue * 0.0722d + (green * 0.7152d + red * 0.2126d) > 0.6d) {
            return -14018030;
        }
        return Color.WHITE;
    }

    @Override
    public final boolean equals(Object obj) {
        // Returns true on identity, otherwise only for another KeyboardTheme with equal id and
        // name strings and identical colour ints.
        if (this != obj) {
            if (obj instanceof KeyboardTheme) {
                KeyboardTheme keyboardTheme = (KeyboardTheme) obj;
                if (this.id.equals(keyboardTheme.id) && this.name.equals(keyboardTheme.name) && this.bgColor == keyboardTheme.bgColor && this.keyColor == keyboardTheme.keyColor && this.modKeyColor == keyboardTheme.modKeyColor && this.textColor == keyboardTheme.textColor && this.accentColor == keyboardTheme.accentColor) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id and name through Objects2.mixHash, then nests the five colours in a
        // multiply-by-31 chain in field order, background first and accent last.
        return Integer.hashCode(this.accentColor) + ((Integer.hashCode(this.textColor) + ((Integer.hashCode(this.modKeyColor) + ((Integer.hashCode(this.keyColor) + ((Integer.hashCode(this.bgColor) + Objects2.mixHash(this.id.hashCode() * 31, 31, this.name)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Colours are appended as signed decimal ints, not hex, so an opaque white prints as -1.
        StringBuilder sb = StringHelpers.start("KeyboardTheme(id=", this.id, ", name=", this.name, ", bg=");
        sb.append(this.bgColor);
        sb.append(", key=");
        sb.append(this.keyColor);
        sb.append(", modKey=");
        sb.append(this.modKeyColor);
        sb.append(", text=");
        sb.append(this.textColor);
        sb.append(", accent=");
        return StringHelpers.finish(sb, this.accentColor, ")");
    }
}
