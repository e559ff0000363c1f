package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// A compiled regular expression.
public final class RegexMatcher {
    public final Pattern pattern;

    public RegexMatcher(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    // Every match in the text, left to right, as MatchResults.
    public static MappedSequence findAll(RegexMatcher regex, CharSequence text) {
        ArrayList matches = new ArrayList();
        Matcher matcher = regex.pattern.matcher(text);
        while (matcher.find()) {
            matches.add(matcher.toMatchResult());
        }
        return new MappedSequence(matches, null);
    }
}
