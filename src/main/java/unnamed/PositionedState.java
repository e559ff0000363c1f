package unnamed;

import java.util.ArrayList;

/**
 * Entries by position; a position may be empty (null).
 */
public final class PositionedState {
    public final ArrayList<Entry> entries = new ArrayList<>();

    public boolean isEmptyAt(int index) {
        return index < 0 || index >= entries.size() || entries.get(index) == null;
    }

    public Entry entryAt(int index) {
        return entries.get(index);
    }

    /**
     * One entry, ready once its content is in place.
     */
    public static final class Entry {
        public boolean ready;

        public boolean isReady() {
            return ready;
        }
    }
}
