package unnamed;

/**
 * One turn of an Ask chat: role is "user" or "model". text is not final because the pending model
 * turn takes its answer in place once it arrives.
 */
public final class ChatMessage {
    public final String role;
    public String text;

    public ChatMessage(String role, String text) {
        this.role = role;
        this.text = text;
    }
}
