/*
 * Network jobs catch any Throwable and wrap it in an ErrorResult instead of letting it escape.
 * Either the value or a failure marker is then handed to a runnable posted on service.handler.
 * Local jobs change service fields or call its refresh methods directly on whatever thread runs
 * this task. A missing service.api is reported through Objects2.throwUninitialized inside the same
 * try block, so it becomes a failure result rather than an escaping exception.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import ng.boba.keyboard.BobaKeyboardService;

import org.json.JSONObject;

/**
 * Runs the one keyboard-service job chosen by action. Network results, including failures, are
 * posted back through service.handler rather than applied here.
 */
public final class ServiceTask implements Runnable {

    /**
     * Values 0 to 9 pick specific jobs; any other value loads popular community characters.
     */
    public final int action;

    public final BobaKeyboardService service;

    public ServiceTask(BobaKeyboardService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = this.service;
        switch (action) {
            case 0: {
                Serializable conversations;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    conversations = api.listConversations(15);
                } catch (Throwable failure) {
                    conversations = new ErrorResult(failure);
                }
                // ResultPoster receives either the list or the ErrorResult itself, so failures are
                // passed on here rather than dropped.
                service.handler.post(new ResultPoster(conversations, service, 0));
                return;
            }
            case 1: {
                Object voices;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    voices = api.listMyVoices();
                } catch (Throwable failure) {
                    voices = new ErrorResult(failure);
                }
                // On failure the list becomes null, so TaskRunnable 3 gets null rather than the
                // error.
                if (voices instanceof ErrorResult) {
                    voices = null;
                }
                service.handler.post(new TaskRunnable(service, 3, voices));
                return;
            }
            case 2:
                // Only phrase input mode refreshes the panel; in other modes this action does
                // nothing.
                if (service.inputMode == InputMode.PHRASE) {
                    service.refreshPanel();
                    return;
                }
                return;
            case 3:
                // The status text is set in every mode, but the panel is redrawn only in phrase
                // mode.
                service.statusText = "Still making your voice note - e go land soon.";
                if (service.inputMode == InputMode.PHRASE) {
                    service.refreshPanel();
                    return;
                }
                return;
            case 4:
                // Stops only a recording that is in progress; when idle this action does nothing.
                if (service.recorder.recording) {
                    service.stopRecording();
                    return;
                }
                return;
            case 5:
                // Clears the banner text and its action together before the keyboard is redrawn.
                service.bannerText = null;
                service.bannerAction = null;
                service.refreshKeyboard();
                return;
            case 6: {
                service.persistLearning();
                return;
            }
            case 7: {
                service.refreshKeyboard();
                return;
            }
            case 8: {
                Object characters;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    JSONObject json = api.requestJson("GET", "/v1/characters", null);
                    ((ContextWrapper) api.payload).getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE).edit().putString("charactersJson", json.toString()).apply();
                    characters = BobaClient.parseCharacters(json);
                } catch (Throwable failure) {
                    characters = new ErrorResult(failure);
                }
                // A failed fetch yields null. That skips the featured lookup and sends the failure
                // to TaskRunnable 8.
                List charactersList = (List) (characters instanceof ErrorResult ? null : characters);
                CharacterInfo savedCharacter = service.loadActiveCharacter();
                CharacterInfo featured = null;
                // A featured character is fetched only when no active character is saved and the
                // list loaded. If that fetch fails, featured simply stays null.
                if (savedCharacter == null && charactersList != null) {
                    Object featuredCharacter;
                    try {
                        BobaClient api = service.api;
                        if (api == null) {
                            Objects2.throwUninitialized("api");
                            throw null;
                        }
                        featuredCharacter = (CharacterInfo) CollectionHelpers.firstOrNull(BobaClient.parseCharacters(api.requestJson("GET", "/v1/community/characters?sort=popular&limit=1", null)));
                    } catch (Throwable failure) {
                        featuredCharacter = new ErrorResult(failure);
                    }
                    featured = (CharacterInfo) (featuredCharacter instanceof ErrorResult ? null : featuredCharacter);
                }
                if (charactersList == null) {
                    // The Throwable obtained through exceptionOrNull is what TaskRunnable 8
                    // receives on this path.
                    service.handler.post(new TaskRunnable(service, 8, ResultUnwrapper.exceptionOrNull(characters)));
                    return;
                }
                // On success, the saved character, the featured pick (possibly null) and the list
                // go to DispatchRunnable together.
                service.handler.post(new DispatchRunnable(service, savedCharacter, featured, charactersList, 3));
                return;
            }
            case 9: {
                Object wordDictionary;
                try {
                    // The three word lists are concatenated in this order. A failure loading any
                    // one of them abandons the whole dictionary, and then service.dictionary is
                    // left unchanged.
                    ArrayList words = CollectionHelpers.plusAll(CollectionHelpers.plusAll(BobaKeyboardService.loadWordList(service, "words_en.txt", 1), BobaKeyboardService.loadWordList(service, "words_core.txt", 5)), BobaKeyboardService.loadWordList(service, "words_pcm.txt", 5));
                    wordDictionary = new SpellSuggester(new WordCounts(0, words));
                } catch (Throwable failure) {
                    wordDictionary = new ErrorResult(failure);
                }
                SpellSuggester dictionary = (SpellSuggester) (wordDictionary instanceof ErrorResult ? null : wordDictionary);
                if (dictionary != null) {
                    try {
                        KeyboardSettings settings = service.settings;
                        if (settings == null) {
                            Objects2.throwUninitialized("settings");
                            throw null;
                        }
                        // Learned words are stored as a JSON object mapping each word to a count.
                        // A missing or null value falls back to an empty object.
                        String stored = settings.preferences.getString("learned_words", "{}");
                        if (stored == null) {
                            stored = "{}";
                        }
                        JSONObject learnedJson = new JSONObject(stored);
                        Iterator<String> keys = learnedJson.keys();
                        IterableWrapper iterableWrapper = new IterableWrapper(new WordCounts(2, keys));
                        LinkedHashMap learnedCounts = new LinkedHashMap();
                        Iterator it = iterableWrapper.iterator();
                        while (it.hasNext()) {
                            Object word = it.next();
                            learnedCounts.put(word, learnedJson.getInt((String) word));
                        }
                        HashMap tallies = dictionary.wordTallies;
                        // wordTallies is replaced rather than merged, so only the stored learned
                        // counts remain.
                        tallies.clear();
                        tallies.putAll(learnedCounts);
                    } catch (Throwable ignored) {
                    }
                    // The dictionary is installed even when the learned words could not be read,
                    // because that failure is swallowed.
                    service.dictionary = dictionary;
                    return;
                }
                return;
            }
            default: {
                Serializable communityCharacters;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    // Requests the popular community characters with a limit of 60 in the query.
                    communityCharacters = BobaClient.parseCharacters(api.requestJson("GET", "/v1/community/characters?sort=popular&limit=60", null));
                } catch (Throwable failure) {
                    communityCharacters = new ErrorResult(failure);
                }
                // The list or the ErrorResult goes to ResultPoster with 1, the same poster type
                // that action 0 uses with 0.
                service.handler.post(new ResultPoster(communityCharacters, service, 1));
                return;
            }
        }
    }
}
