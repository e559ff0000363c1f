package unnamed;

public final class ThemeLookup {
    private ThemeLookup() {
    }

    /**
     * The theme that the "theme" preference names, by id or by name; an unknown or missing value
     * gives the first theme.
     */
    public static KeyboardTheme byName(String value) {
        for (Object o : KeyboardTheme.THEMES) {
            KeyboardTheme theme = (KeyboardTheme) o;
            if (theme.id.equals(value) || theme.name.equals(value)) {
                return theme;
            }
        }
        return (KeyboardTheme) CollectionHelpers.first(KeyboardTheme.THEMES);
    }
}
