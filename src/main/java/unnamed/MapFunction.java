package unnamed;

import java.util.Locale;
import java.util.regex.MatchResult;

/**
 * kind 12: a word-list line -> its word, or null for a blank line or a "#" comment; a word with
 * capitals is recorded in SpellSuggester.DISPLAY_FORMS under its lower-case form. kind 3: a regex
 * match -> the text it matched.
 */
public final class MapFunction implements ArgHandle {
    public final int kind;

    public MapFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        if (kind == 3) {
            return ((MatchResult) item).group();
        }
        String word = StringHelpers.trim((String) item).toString();
        if (word.length() == 0 || word.startsWith("#")) {
            return null;
        }
        String lower = word.toLowerCase(Locale.ROOT);
        if (!lower.equals(word)) {
            SpellSuggester.DISPLAY_FORMS.putIfAbsent(lower, word);
        }
        return word;
    }
}
