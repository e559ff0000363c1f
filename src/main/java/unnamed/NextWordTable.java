package unnamed;

import java.util.HashMap;

/**
 * Learned next words: a lower-case word -> HashMap of the words typed after it -> how often. Saved
 * as learned_next_words.
 */
public final class NextWordTable {
    public final HashMap table = new HashMap();
}
