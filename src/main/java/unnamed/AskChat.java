package unnamed;

/** An Ask conversation as the backend lists it. characterId is null for a chat with Boba itself. */
public final class AskChat {
    public final String id;
    public final String title;
    public final String preview;
    public final String characterId;

    public AskChat(String id, String title, String preview, String characterId) {
        this.id = id;
        this.title = title;
        this.preview = preview;
        this.characterId = characterId;
    }
}
