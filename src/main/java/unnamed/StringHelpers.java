/*
 * Static helpers for CharSequence and String text, with no shared state. Whitespace tests use
 * Character.isWhitespace, so spaces, tabs and line breaks count but the no-break space does not.
 * Search and comparison helpers convert their arguments with toString and delegate to String
 * methods; the builder helpers append with StringBuilder.append, which writes a null part as
 * "null".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/** Text helpers: blank checks, trimming, searching, cutting and joining. */
public final class StringHelpers {
    private StringHelpers() {
    }

    /**
     * Empty text counts as blank, since the loop finds no non-whitespace character.
     */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        // Example: "  ab " moves start to 2 and end down to 4, giving "ab"; all-whitespace text
        // leaves start equal to end and gives an empty sequence.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        // end > start stops the second scan where the first one ended, so whitespace-only text is
        // not scanned twice.
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The text without trailing whitespace. */
    public static CharSequence trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /** The text without the given character repeated at its end. */
    public static String trimEnd(String text, char c) {
        int end = text.length();
        // Example: trimEnd("a//", '/') gives "a"; leading copies of the character stay.
        while (end > 0 && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(0, end);
    }

    public static char firstChar(CharSequence text) {
        if (text.length() == 0) {
            throw new NoSuchElementException("Char sequence is empty.");
        }
        return text.charAt(0);
    }

    public static char lastChar(CharSequence text) {
        if (text.length() == 0) {
            throw new NoSuchElementException("Char sequence is empty.");
        }
        return text.charAt(text.length() - 1);
    }

    /** The first n characters, or the whole text when it is shorter. */
    public static String take(int n, String text) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        // Example: take(3, "hi") gives "hi", and take(0, text) gives an empty string.
        return text.substring(0, Math.min(n, text.length()));
    }

    public static boolean containsChar(CharSequence text, char c) {
        return text.toString().indexOf(c) >= 0;
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        String string = text.toString();
        String sought = other.toString();
        if (!ignoreCase) {
            return string.contains(sought);
        }
        // Each start index is tried with a case-insensitive regionMatches; an empty sought string
        // matches at index 0, so it is always found, as with String.contains.
        for (int i = 0; i + sought.length() <= string.length(); i++) {
            if (string.regionMatches(true, i, sought, 0, sought.length())) {
                return true;
            }
        }
        return false;
    }

    /** Index of the character from startIndex on, or -1. */
    public static int indexOf(CharSequence text, char c, int startIndex, int defaultsMask) {
        // String.indexOf treats a negative startIndex as 0 and returns -1 for one at or past the
        // end.
        return text.toString().indexOf(c, startIndex);
    }

    public static boolean regionMatches(CharSequence text, int offset, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        return text.toString().regionMatches(ignoreCase, offset, other.toString(), otherOffset, length);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    /** The text after the last delimiter, or missing when there is no delimiter. */
    public static String substringAfterLast(String text, char delimiter, String missing) {
        int index = text.lastIndexOf(delimiter);
        // Example: "a.b.c" with '.' gives "c"; text ending in the delimiter gives an empty string.
        return index == -1 ? missing : text.substring(index + 1);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        String start = prefix.toString();
        // Only one leading copy of the prefix is removed.
        return text.startsWith(start) ? text.substring(start.length()) : text;
    }

    /** The parts between the delimiters, empty parts included. */
    public static List split(CharSequence text, String delimiter) {
        String string = text.toString();
        ArrayList parts = new ArrayList();
        // An empty delimiter would make indexOf match at start forever, so the whole text is
        // returned as one part.
        if (delimiter.isEmpty()) {
            parts.add(string);
            return parts;
        }
        int start = 0;
        int index;
        // Example: "a,,b," split on "," gives "a", "", "b", ""; text without the delimiter gives a
        // single part, the whole text.
        while ((index = string.indexOf(delimiter, start)) != -1) {
            parts.add(string.substring(start, index));
            start = index + delimiter.length();
        }
        parts.add(string.substring(start));
        return parts;
    }

    /** The parts' strings one after another. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** A builder already holding the five parts. */
    public static StringBuilder start(Object first, Object second, Object third, Object fourth, Object fifth) {
        // The returned builder can be extended with appendParts and turned into a string with
        // finish.
        StringBuilder sb = new StringBuilder();
        sb.append(first).append(second).append(third).append(fourth).append(fifth);
        return sb;
    }

    public static void appendParts(StringBuilder sb, Object first, Object second, Object third, Object fourth) {
        sb.append(first).append(second).append(third).append(fourth);
    }

    /** Appends the value and the ending, and returns the whole text. */
    public static String finish(StringBuilder sb, int value, String end) {
        // The int is appended as decimal digits: a builder holding "count=" with 5 and ")" gives
        // "count=5)".
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}
