/*
 * Bridges a result-callback request to the platform spell checker. initiateSpellCheck stores the
 * caller's MethodResult in pendingResult and asks the session for sentence suggestions; the answer
 * arrives later in onGetSentenceSuggestions, which converts it, then clears and completes
 * pendingResult. That field is the only guard against overlap, so a second request before the
 * callback is refused with an error. The session is made on the first request and reused, so the
 * locale passed later is ignored.
 */
package unnamed;

import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Answers the spell-check channel from the system's spell checker. One request runs at a time; its
 * answer is a list of the misspelled spans, each with startIndex, endIndex and suggestions.
 */
public final class SpellChecker implements SpellCheckerSession.SpellCheckerSessionListener {
    public final TextServicesManager textServicesManager;
    public SpellCheckerSession session;
    public MethodResult pendingResult;

    public SpellChecker(TextServicesManager textServicesManager) {
        this.textServicesManager = textServicesManager;
    }

    public void initiateSpellCheck(String locale, String text, MethodResult result) {
        if (pendingResult != null) {
            result.error("error", "Previous spell check request still pending.", null);
            return;
        }
        pendingResult = result;
        if (session == null) {
            session = textServicesManager.newSpellCheckerSession(null, Locale.forLanguageTag(locale), this, true);
        }
        // At most five suggestions are asked for each flagged range.
        session.getSentenceSuggestions(new TextInfo[] { new TextInfo(text) }, 5);
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        ArrayList spans = new ArrayList();
        if (results.length > 0) {
            SentenceSuggestionsInfo info = results[0];
            for (int i = 0; i < info.getSuggestionsCount(); i++) {
                SuggestionsInfo suggestions = info.getSuggestionsInfoAt(i);
                int count = suggestions.getSuggestionsCount();
                // Ranges with no suggestions produce no span.
                if (count <= 0) continue;
                String[] words = new String[count];
                for (int j = 0; j < count; j++) words[j] = suggestions.getSuggestionAt(j);
                HashMap span = new HashMap();
                int start = info.getOffsetAt(i);
                span.put("startIndex", start);
                // endIndex is inclusive: a range at offset 4 of length 5 gives startIndex 4 and
                // endIndex 8.
                span.put("endIndex", start + info.getLengthAt(i) - 1);
                span.put("suggestions", new ArrayList(Arrays.asList(words)));
                spans.add(span);
            }
        }
        MethodResult result = pendingResult;
        // Cleared before success is called so a new request is accepted from then on.
        pendingResult = null;
        result.success(spans);
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
    }
}
