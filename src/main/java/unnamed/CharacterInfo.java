package unnamed;

/**
 * A character from the backend's character lists (see BobaClient.parseCharacters). id and name
 * are always set; the rest carry the parser's defaults when the server leaves them out.
 */
public final class CharacterInfo {
    public final String id;
    public final String name;
    public final String emoji;
    public final int color;
    /** null when the character has no avatar image. */
    public final String avatarUrl;
    public final String tagline;
    public final boolean official;
    public final int saves;
    public final String lang;
    public final String description;
    public final boolean saved;

    public CharacterInfo(String id, String name, String emoji, int color, String avatarUrl, String tagline,
            boolean official, int saves, String lang, String description, boolean saved) {
        this.id = id;
        this.name = name;
        this.emoji = emoji;
        this.color = color;
        this.avatarUrl = avatarUrl;
        this.tagline = tagline;
        this.official = official;
        this.saves = saves;
        this.lang = lang;
        this.description = description;
        this.saved = saved;
    }
}
