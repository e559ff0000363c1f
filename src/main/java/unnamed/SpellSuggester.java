/*
 * Suggests spelling corrections for single words against a lower-cased dictionary of bundled word
 * frequencies, plus tallies of words learned at run time. The constructor fills wordFrequencies
 * from a WordCounts list, and learnWord adds to wordTallies; both maps feed isKnown and score.
 * correct filters the input and handles "i" and apostrophe-less contractions, then calls suggest.
 * suggest generates every one-edit variant of the word, and considerCandidate keeps the
 * highest-scoring variant that exists in either map. The static keyNeighbors table gives a bonus
 * to substitutions by an adjacent QWERTY key.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

    public final class SpellSuggester {

        /**
         * Distinct lower-case dictionary words in ascending String order, taken from
         * wordFrequencies once construction is done; learned tallies never appear here.
         */
        public final String[] knownWords;

        // word -> highest bundled frequency
        public final HashMap wordFrequencies = new HashMap(64000);

        // Words tallied from incoming chat; weighted below the bundled dictionary when scoring.
        public final HashMap wordTallies = new HashMap();

        public SpellSuggester(WordCounts counts) {
            // Each item is a ValuePair of word and count; case variants such as "The" and "the"
            // collapse onto one key that keeps the larger count.
            for (Object item : (Iterable) counts.words) {
                ValuePair pair = (ValuePair) item;
                String word = (String) pair.first;
                int count = ((Number) pair.second).intValue();
                String lower = word.toLowerCase(Locale.ROOT);
                // Words that are empty after lower-casing are dropped, so the empty string is
                // never a key.
                if (lower.length() > 0) {
                    Object old = this.wordFrequencies.get(lower);
                    this.wordFrequencies.put(
                        lower,
                        Math.max(old != null ? ((Number)old).intValue() : 0, count)
                    );
                }
            }

            String[] words = (String[]) this.wordFrequencies.keySet().toArray(new String[0]);
            if (words.length > 1) {
                Arrays.sort(words);
            }
            this.knownWords = words;
        }

        // Returns a correction for a single word in its original casing, or null
        public final String correct(String word) {
            if (word.length() == 0) {
                return null;
            }
            boolean hasLetter = false;
            for (char ch : word.toCharArray()) {
                if (Character.isLetter(ch)) {
                    hasLetter = true;
                    break;
                }
            }
            if (!hasLetter) {
                return null;
            }
            // lower drives every lookup, while the original word is kept so matchCase can restore
            // its casing at the end.
            String lower = word.toLowerCase(Locale.ROOT);
            // Only the exact lower-case "i" is fixed; an input of "I" goes on, is not a
            // contraction, and then returns null through the length check below.
            if (word.equals("i")) {
                return "I";
            }
            // Contraction keys are lower-case and have no apostrophe, so "Dont" maps to "don't"
            // and is shown as "Don't"; this runs before the length check so two-letter "im" is
            // still handled.
            String contracted = (String)contractions.get(lower);
            if (contracted != null) {
                return matchCase(word, contracted);
            }
            if (lower.length() < 3 || this.isKnown(lower)) {
                return null;
            }
            // After lower-casing, every character must be 'a'..'z' or an apostrophe ('{' is the
            // character after 'z'), so words with digits, hyphens or accented letters get no
            // suggestion.
            for (int i = 0; i < lower.length(); i++) {
                char ch = lower.charAt(i);
                if (('a' > ch || ch >= '{') && ch != '\'') {
                    return null;
                }
            }
            String suggestion = this.suggest(lower);
            return suggestion != null ? matchCase(word, suggestion) : null;
        }

        // Tries every single-edit variant (deletion, transposition, substitution, insertion) and keeps the best-scoring known word
        public final String suggest(String word) {
            // Repeats correct's guard so direct callers also get null for short or already known
            // words.
            if (word.length() < 3 || this.isKnown(word)) {
                return null;
            }
            BestCandidate bestWord = new BestCandidate();
            BestScore bestScore = new BestScore();
            bestScore.score = Integer.MIN_VALUE;
            int length = word.length();
            int nextDelete = 0;
            while (nextDelete < length) {
                CharSequence candidate;
                int i = nextDelete++;
                int end = i + 1;
                if (end < i) {
                    RangeErrors.report("End index (", end, ") is less than start index (", i, ").");
                    return null;
                }
                if (end == i) {
                    candidate = word.subSequence(0, word.length());
                } else {
                    // Deletion drops the character at i, e.g. "helo" with i = 1 gives "hlo"; these
                    // edits get no base bonus.
                    StringBuilder stringBuilder = new StringBuilder(word.length() - (end - i));
                    stringBuilder.append(word, 0, i);
                    stringBuilder.append(word, end, word.length());
                    candidate = stringBuilder;
                }
                SpellSuggester.considerCandidate(word, this, bestScore, bestWord, candidate.toString(), 0);
            }

            int pairCount = word.length() - 1;
            int nextSwap = 0;
            while (nextSwap < pairCount) {
                // Transposition swaps neighbours idx and idx + 1, e.g. "teh" at idx 1 gives "the",
                // and adds a 300 bonus.
                int idx = nextSwap++;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(word.substring(0, idx));
                stringBuilder.append(word.charAt(idx + 1));
                stringBuilder.append(word.charAt(idx));
                stringBuilder.append(word.substring(idx + 2));
                SpellSuggester.considerCandidate(word, this, bestScore, bestWord, stringBuilder.toString(), 300);
            }

            // The 27 symbols used for substitution and insertion; the apostrophe lets "dont"-style
            // words gain one.
            String alphabet = "abcdefghijklmnopqrstuvwxyz'";
            int positions = word.length();
            int nextSubstitute = 0;
            while (nextSubstitute < positions) {
                int position = nextSubstitute++;
                int letters = alphabet.length();
                int letterIndex = 0;
                while (letterIndex < letters) {
                    char c = alphabet.charAt(letterIndex);
                    if (c != word.charAt(position)) {
                        char original = word.charAt(position);
                        // keyNeighbors is keyed by boxed Character; an apostrophe has no entry, so
                        // substitutions at or to an apostrophe never get the 500 bonus.
                        Set neighbors = (Set)keyNeighbors.get(original);
                        boolean isNeighbor = neighbors != null && neighbors.contains(c);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(word.substring(0, position));
                        stringBuilder.append(c);
                        stringBuilder.append(word.substring(position + 1));
                        SpellSuggester.considerCandidate(
                            word,
                            this,
                            bestScore,
                            bestWord,
                            stringBuilder.toString(),
                            isNeighbor ? 500 : 0
                        );
                    }
                    ++letterIndex;
                }
            }

            // Insertion tries every gap from 0 to length inclusive, so a 4-letter word yields 5 ×
            // 27 = 135 candidates.
            int lastGap = word.length();
            if (0 <= lastGap) {
                int gap = 0;
                do {
                    int letters = alphabet.length();
                    int letterIndex = 0;
                    while (letterIndex < letters) {
                        char c = alphabet.charAt(letterIndex);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(word.substring(0, gap));
                        stringBuilder.append(c);
                        stringBuilder.append(word.substring(gap));
                        SpellSuggester.considerCandidate(word, this, bestScore, bestWord, stringBuilder.toString(), 0);
                        ++letterIndex;
                    }
                    // The exit test sits after the body so the gap after the last character is
                    // tried as well.
                    if (gap == lastGap) break;
                    ++gap;
                } while (true);
            }

            // Because considerCandidate replaces only on a strictly higher score, ties go to the
            // edit tried first, in the order deletion, transposition, substitution, insertion.
            String best = (String) bestWord.word;
            if (best != null) {
                Number number = (Number)this.wordFrequencies.get(best);
                boolean common = (number != null ? number.intValue() : 0) >= 2;
                // The winner is returned only if its bundled count or its learned tally is at
                // least 2, so a word learned once is never proposed on that alone.
                if (common || (this.wordTallies.get(best) != null ? ((Number)this.wordTallies.get(best)).intValue() : 0) >= 2) {
                    return best;
                }
            }
            return null;
        }

        public final boolean isKnown(String word) {
            // Either map makes a word known, so a single learned tally stops correct from touching
            // that word even though suggest would not propose it.
            String lower = word.toLowerCase(Locale.ROOT);
            if (!this.wordFrequencies.containsKey(lower)) {
                if (!this.wordTallies.containsKey(lower)) {
                    return false;
                }
            }
            return true;
        }

        public final void learnWord(String word) {
            String lower = word.toLowerCase(Locale.ROOT);
            // strip leading and trailing apostrophes
            int startIndex = 0;
            // The loop has two phases: it first moves startIndex past leading apostrophes, then
            // moves endIndex back past trailing ones, so "'cause'" becomes "cause".
            int endIndex = lower.length() - 1;
            boolean startFound = false;
            while (startIndex <= endIndex) {
                int index = !startFound ? startIndex : endIndex;
                boolean isApostrophe = lower.charAt(index) == '\'';
                if (!startFound) {
                    if (!isApostrophe) {
                        startFound = true;
                        continue;
                    }
                    ++startIndex;
                    continue;
                }
                if (!isApostrophe) break;
                --endIndex;
            }
            // An input of only apostrophes, or an empty one, leaves startIndex past endIndex and
            // yields "", which the length check rejects.
            String trimmed = lower.subSequence(startIndex, endIndex + 1).toString();
            // Only 2 to 30 characters made of letters or inner apostrophes are tallied;
            // Character.isLetter admits non-ASCII letters here, although correct never corrects
            // such words.
            if (trimmed.length() < 2 || trimmed.length() > 30) {
                return;
            }
            int length = trimmed.length();
            int index = 0;
            while (index < length) {
                char ch = trimmed.charAt(index++);
                if (Character.isLetter(ch) || ch == '\'') continue;
                return;
            }
            HashMap tallies = this.wordTallies;
            Object tally = tallies.get(trimmed);
            tallies.put(trimmed, (tally != null ? ((Number)tally).intValue() : 0) + 1);
        }

        public final int score(String word) {
            // Score = bundled count × 1000 + min(tally, 20) × 400 − length; e.g. count 3, tally 0
            // and length 4 give 2996. The cap means learning alone adds at most 8000, as much as a
            // bundled count of 8.
            return ((this.wordFrequencies.get(word) != null ? ((Number)this.wordFrequencies.get(word)).intValue() : 0) * 1000) + (Math.min(this.wordTallies.get(word) != null ? ((Number)this.wordTallies.get(word)).intValue() : 0, 20) * 400) - (word.length());
        }

        public static final void considerCandidate(String word, SpellSuggester suggester, BestScore bestScore, BestCandidate bestWord, String candidate, int baseScore) {
            // An edit can rebuild the input, for example by swapping two equal letters; that
            // candidate is skipped.
            if (Objects2.areEqual(candidate, word)) {
                return;
            }
            Object frequency = suggester.wordFrequencies.get(candidate);
            Object tally = suggester.wordTallies.get(candidate);
            // Both maps hold lower-case keys, so only lower-case candidates that appear in one of
            // them are scored.
            if (frequency == null && tally == null) {
                return;
            }
            int total = suggester.score(candidate) + baseScore;
            if (total > bestScore.score) {
                bestScore.score = total;
                bestWord.word = candidate;
            }
        }

        public static String matchCase(String original, String suggestion) {
            // A word of two or more characters with no lower-case letter is treated as shouting,
            // so "DONT" gives "DON'T".
            if (original.length() > 1) {
                boolean hasLower = false;
                int index = 0;
                while (index < original.length()) {
                    char ch = original.charAt(index++);
                    if (Character.isLetter(ch) && !Character.isUpperCase(ch)) {
                        hasLower = true;
                        break;
                    }
                }
                if (!hasLower) {
                    return suggestion.toUpperCase(Locale.ROOT);
                }
            }
            if (Character.isUpperCase(StringHelpers.firstChar(original)) && suggestion.length() > 0) {
                return Character.toUpperCase(suggestion.charAt(0)) + suggestion.substring(1);
            }
            return suggestion;
        }

        public static final Map contractions = Maps.mapOf(new ValuePair[]{new ValuePair("dont", "don't"), new ValuePair("cant", "can't"), new ValuePair("wont", "won't"), new ValuePair("im", "I'm"), new ValuePair("ive", "I've"), new ValuePair("youre", "you're"), new ValuePair("thats", "that's"), new ValuePair("whats", "what's"), new ValuePair("isnt", "isn't"), new ValuePair("didnt", "didn't"), new ValuePair("doesnt", "doesn't"), new ValuePair("wasnt", "wasn't"), new ValuePair("couldnt", "couldn't"), new ValuePair("shouldnt", "shouldn't"), new ValuePair("wouldnt", "wouldn't"), new ValuePair("arent", "aren't"), new ValuePair("havent", "haven't"), new ValuePair("theyre", "they're"), new ValuePair("lets", "let's"), new ValuePair("hes", "he's"), new ValuePair("shes", "she's"), new ValuePair("youll", "you'll"), new ValuePair("theres", "there's")});
        /**
         * Rows of a QWERTY layout; neighbours are found by equal column index in adjacent rows,
         * which ignores the stagger of physical keys.
         */
        public static final List keyboardRows = CollectionHelpers.listOf(new String[]{"qwertyuiop", "asdfghjkl", "zxcvbnm"});
        public static final Map keyNeighbors;

        // Lower-case word -> the form it is shown in when the word lists write it with capitals,
        // such as "lagos" -> "Lagos". Filled while the lists are read (MapFunction 12).
        public static final Map DISPLAY_FORMS = new ConcurrentHashMap();

        // Adjacent keys on a QWERTY layout, used to favour substitutions of a neighbouring key
        static {
            LinkedHashMap neighborMap = new LinkedHashMap(8);
            int row = 0;
            for (Object item : keyboardRows) {
                String keys = (String) item;
                for (int col = 0; col < keys.length(); col++) {
                    char key = keys.charAt(col);
                    Collection neighbors = new LinkedHashSet();
                    // Scans the 3×3 block around the key, skipping cells outside a row and the key
                    // itself; 'g' (row 1, column 4) gets r, t, y, f, h, v, b and n.
                    for (int otherRow = row - 1; otherRow <= row + 1; otherRow++) {
                        for (int otherCol = col - 1; otherCol <= col + 1; otherCol++) {
                            if (otherRow >= 0 && otherRow < keyboardRows.size() && otherCol >= 0 && otherCol < ((String)keyboardRows.get(otherRow)).length()
                                    && (otherRow != row || otherCol != col)) {
                                neighbors.add(((String)keyboardRows.get(otherRow)).charAt(otherCol));
                            }
                        }
                    }
                    neighborMap.put(key, neighbors);
                }
                row++;
            }
            // Built once when the class loads; keys are boxed Characters mapping to sets of boxed
            // Characters.
            keyNeighbors = Maps.asReadOnly(neighborMap);
        }

    }
