package unnamed;

import java.util.Iterator;

/**
 * Words to go through once. kind 0: the (word, count) ValuePairs that a SpellSuggester is built
 * from, in words. kind 2: the strings left in an iterator.
 */
public final class WordCounts implements Iterable {
    public final int kind;
    public final Object words;

    public WordCounts(int kind, Object words) {
        this.kind = kind;
        this.words = words;
    }

    @Override
    public final Iterator iterator() {
        if (kind == 2) {
            return (Iterator) words;
        }
        return ((Iterable) words).iterator();
    }
}
