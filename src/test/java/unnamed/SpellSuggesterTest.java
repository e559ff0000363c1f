/*
 * Plain JUnit tests of a spell suggester built from word and count pairs: how it folds words,
 * picks corrections, keeps the input's case, and learns words typed by the user. Each test builds
 * its own suggester from the same fixture, so words learned in one test never reach another.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpellSuggesterTest {
    static SpellSuggester suggester() {
        List<ValuePair> counts = new ArrayList<>();
        // The fixture holds a capitalised duplicate ("The") and an empty word, to exercise folding
        // and filtering.
        Object[] words = {"the", 9, "The", 5, "cat", 5, "cut", 5, "hello", 5, "help", 1, "world", 1, "", 7};
        for (int i = 0; i < words.length; i += 2) counts.add(new ValuePair(words[i], words[i + 1]));
        return new SpellSuggester(new WordCounts(0, counts));
    }

    @Test
    public void wordsAreCaseFoldedKeepingTheHighestCount() {
        SpellSuggester s = suggester();
        // Known words are lowercased, merged and sorted, and the empty entry is dropped.
        assertArrayEquals(new String[]{"cat", "cut", "hello", "help", "the", "world"}, s.knownWords);
        // The merged count keeps the larger of 9 and 5, not their sum.
        assertEquals(9, s.wordFrequencies.get("the"));
        assertTrue(s.isKnown("HELLO"));
    }

    @Test
    public void correctionsPreferNeighbourKeysThenSwapsAndKeepTheCase() {
        SpellSuggester s = suggester();
        // s -> a is a neighbouring key, s -> u is not.
        assertEquals("cat", s.correct("cst"));
        assertEquals("Cat", s.correct("Cst"));
        assertEquals("CAT", s.correct("CST"));
        // A swap of two adjacent letters counts as a correction.
        assertEquals("the", s.correct("teh"));
        // An insertion of a common word beats a neighbour substitution of a rare one.
        assertEquals("hello", s.correct("helo"));
        assertEquals("I", s.correct("i"));
        assertEquals("Don't", s.correct("Dont"));
        assertEquals("I'm", s.correct("im"));
        // Empty input, digits, a word too short to correct, a known word and a word containing
        // digits all give no suggestion.
        assertNull(s.correct(""));
        assertNull(s.correct("123"));
        assertNull(s.correct("ct"));
        assertNull(s.correct("cat"));
        assertNull(s.correct("c4t"));
    }

    @Test
    public void rareWordsNeedTwoSightingsAndLearnedWordsAreKept() {
        SpellSuggester s = suggester();
        // "world" has a count of only 1, so it is not suggested yet.
        assertNull(s.correct("wrld"));
        s.learnWord("world");
        assertNull(s.correct("wrld"));
        s.learnWord("World");
        // The two learns count together whatever their case, and the second one makes the word
        // eligible.
        assertEquals("world", s.correct("wrld"));
        s.learnWord("bobaz");
        // A learned word counts as known, so it is not corrected.
        assertNull(s.correct("bobaz"));
    }

    @Test
    public void learnWordTrimsApostrophesAndFiltersWords() {
        SpellSuggester s = suggester();
        // Surrounding apostrophes are trimmed and the word is lowercased before it is tallied.
        s.learnWord("'Yo'");
        // Too short, containing a digit and 31 letters long are all rejected; the non-ASCII word
        // is kept.
        s.learnWord("a");
        s.learnWord("ab1");
        s.learnWord("abcdefghijklmnopqrstuvwxyzabcde");
        s.learnWord("\u1ecdk\u1ecd");
        assertEquals(1, s.wordTallies.get("yo"));
        assertEquals(1, s.wordTallies.get("\u1ecdk\u1ecd"));
        assertEquals(2, s.wordTallies.size());
        // The 25 learns go past the cap of 20 counted in the score.
        for (int i = 0; i < 25; i++) s.learnWord("cat");
        // Tallies count at most 20 times 400, less one per letter.
        assertEquals(5000 + 8000 - 3, s.score("cat"));
        // A word rejected by learnWord never becomes known.
        assertFalse(s.isKnown("ab1"));
    }
}
