package unnamed;

// The options a word list is read with; DEFAULT is the only one.
public final class SequenceOptions {
    public static final SequenceOptions DEFAULT = new SequenceOptions();

    private SequenceOptions() {
    }
}
