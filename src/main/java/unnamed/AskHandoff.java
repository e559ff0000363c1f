package unnamed;

/**
 * An answer the Ask window hands back to the keyboard: the keyboard commits text into the field
 * of packageName (any app when null) on its next onStartInputView, unless createdAt is more than
 * two minutes old.
 */
public final class AskHandoff {
    public final String packageName;
    public final String text;
    public final long createdAt;

    public AskHandoff(String packageName, String text) {
        this.packageName = packageName;
        this.text = text;
        this.createdAt = System.currentTimeMillis();
    }
}
