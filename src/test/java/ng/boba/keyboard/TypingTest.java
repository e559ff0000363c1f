/*
 * Tests the keyboard's offline typing through KeyboardHost taps on the real input view: letters
 * and shift, symbol and number pages, space-bar cursor drags, the enter action, long-press
 * alternates, suggestions and learned words, the emoji panel, settings, and the voice-note and Ask
 * buffers. Timed behaviour is driven by moving the main looper's clock with later and hold. The
 * word lists load in the background and are awaited with waitForDictionary. Settings change by
 * writing the preferences file and then idling so the service applies them.
 */
package ng.boba.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.EmojiCatalog;
import unnamed.EmojiCategory;
import unnamed.InputMode;
import unnamed.KeyboardTheme;
import unnamed.ThemeLookup;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Plain text, and text that capitalises the first letter of each sentence.
     */
    static final int SENTENCES = TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

    static void later(long millis) {
        // Runs main-looper work due within the next millis of fake time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the key, keeps it down for millis as the clock moves on, then lifts it. */
    static void hold(KeyboardHost host, String label, long millis) {
        View key = host.key(label);
        KeyboardHost.touch(key, MotionEvent.ACTION_DOWN, 0);
        // Moves in 10 ms steps so timers posted during the hold, such as long press and key
        // repeat, fire in order as each comes due.
        for (long t = 0; t < millis; t += 10) later(10);
        KeyboardHost.touch(key, MotionEvent.ACTION_UP, 0);
        host.idle();
    }

    static void waitForDictionary(KeyboardHost host) throws InterruptedException {
        // Up to 300 passes of 50 ms, about 15 seconds, for the background load.
        for (int i = 0; i < 300 && host.service.dictionary == null; i++) {
            host.idle();
            Thread.sleep(50);
        }
        assertNotNull("word lists loaded", host.service.dictionary);
    }

    static SharedPreferences prefs(KeyboardHost host) {
        return host.app.getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE);
    }

    @Test
    public void lettersWithShiftCapsLockAndAutoCapitalisation() {
        KeyboardHost host = new KeyboardHost().start(SENTENCES, EditorInfo.IME_ACTION_NONE);
        // "hix" then Delete gives "Hi": the sentence field capitalises the first letter and Delete
        // removes the x.
        host.type("hix");
        host.tap("Delete");
        assertEquals("Hi", host.text());
        // After ". " the next letter is capitalised again, giving "Ok".
        host.type(". ok ");
        // One shift tap capitalises only the next letter, so "ab" becomes "Ab".
        host.tap("\u21e7");
        host.type("ab");
        // Holding shift past the long-press timeout turns on caps lock, so c and d are both
        // capitals; the next tap turns it off and e stays small, giving "Hi. Ok AbCDe".
        hold(host, "\u21e7", ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(host.service.capsLocked);
        host.type("cd");
        host.tap("\u21e7");
        host.type("e");
        assertEquals("Hi. Ok AbCDe", host.text());
    }

    @Test
    public void symbolPagesAndNumberPads() {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        // From letters, ?123 opens symbols and =\< their second page where the next key is; ?123
        // there returns to the first page with @, and ABC returns to letters.
        host.tap("?123");
        host.tap("1");
        host.tap("=\\<");
        host.tap("\u03c0");
        host.tap("?123");
        host.tap("@");
        host.tap("ABC");
        host.type("a");
        assertEquals("1\u03c0@a", host.text());

        // A signed number field opens on a number pad that has a minus key.
        KeyboardHost number = new KeyboardHost().start(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, EditorInfo.IME_ACTION_NONE);
        number.tap("-");
        number.type("12");
        // !# and =\< move to other pages and 123 comes back to the number pad; these keys type
        // nothing.
        number.tap("!#");
        number.tap("=\\<");
        number.tap("123");
        number.tap("0");
        assertEquals("-120", number.text());
        // A changed input type only takes effect on restart, which brings up the phone pad with +
        // and #.
        number.field.setInputType(InputType.TYPE_CLASS_PHONE);
        number.restart();
        number.tap("+");
        number.tap("#");
        assertEquals("-120+#", number.text());
    }

    @Test
    public void spaceDragCommaPeriodEnterAndBackspace() {
        KeyboardHost host = new KeyboardHost().start(SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_NONE);
        host.type("ab cd");
        View space = host.key("space");
        // Touch positions are in pixels, so the 10 dp step is converted through the service.
        float step = host.service.dp(10);
        // Dragging four steps left moves the cursor two characters back, from the end of "Ab cd"
        // to before c, so x lands there: "Ab xcd".
        KeyboardHost.touch(space, MotionEvent.ACTION_DOWN, 5 * step);
        KeyboardHost.touch(space, MotionEvent.ACTION_MOVE, 3 * step);
        KeyboardHost.touch(space, MotionEvent.ACTION_MOVE, step);
        KeyboardHost.touch(space, MotionEvent.ACTION_UP, step);
        host.idle();
        host.type("x");
        assertEquals("Ab xcd", host.text());
        // Puts the cursor back at the end, which the drag had moved.
        host.field.setSelection(host.field.length());
        host.type(",.");
        // In a multi-line field with no action, enter inserts a newline, and the new line starts
        // capitalised.
        host.tap("\u21b5");
        host.type("e");
        assertEquals("Ab xcd,.\nE", host.text());

        host.type("fghij");
        // One delete on the press, then more after the repeat timeout, until the key is let go.
        hold(host, "Delete", ViewConfiguration.getKeyRepeatTimeout() + ViewConfiguration.getKeyRepeatDelay());
        // At least three of fghij go (the press plus repeats) and nothing before them, so the text
        // is at most "Ab xcd,.\nEfg" long.
        String held = host.text();
        assertTrue(held, held.length() <= "Ab xcd,.\nEfg".length() && held.startsWith("Ab xcd,.\nE"));
        // Another second after the key is up changes nothing, so repeating stopped with the lift.
        later(1000);
        assertEquals(held, host.text());
        // With a selection, Delete removes just the three selected characters.
        host.field.setSelection(0, 3);
        host.tap("Delete");
        assertEquals(held.substring(3), host.text());
    }

    @Test
    public void enterRunsTheFieldsActionAndShowsItsLabel() {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_SEND);
        List<Integer> actions = new ArrayList<>();
        // Records each editor action the field receives, in order.
        host.field.setOnEditorActionListener((view, id, event) -> actions.add(id));
        host.type("hi");
        // Enter shows the field's action and fires it instead of typing; restart is needed for
        // changed IME options to reach the keyboard, after which its label changes.
        host.tap("\u27a4");
        host.field.setImeOptions(EditorInfo.IME_ACTION_GO);
        host.restart();
        host.tap("Go");
        host.field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        host.restart();
        host.tap("\ud83d\udd0d");
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH), actions);
        // None of the three actions added text.
        assertEquals("hi", host.text());
    }

    @Test
    public void longPressTypesAnAlternateWithPreviewAndHaptics() {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        // With vibration set to strong, a key press buzzes for 60 ms, as the vibrator shadow
        // records.
        prefs(host).edit().putString("vibration", "strong").commit();
        host.idle();
        View key = host.key("e");
        KeyboardHost.touch(key, MotionEvent.ACTION_DOWN, 0);
        // Pressing shows the preview popup with the key's letter.
        assertTrue(host.service.previewPopup.isShowing());
        assertEquals("e", host.service.previewView.getText().toString());
        Vibrator vibrator = host.service.getSystemService(Vibrator.class);
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        // After the long-press timeout the alternates popup opens with seven tabs for e.
        later(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(7, host.service.popupTarget.tabs.size());
        assertEquals("\u00e9", ((TextView) host.service.popupTarget.tabs.get(2)).getText().toString());
        // Sliding past the end chooses the last alternate.
        KeyboardHost.touch(key, MotionEvent.ACTION_MOVE, 10000);
        KeyboardHost.touch(key, MotionEvent.ACTION_UP, 10000);
        // Lifting types the chosen alternate and closes both popups.
        host.idle();
        assertEquals("\u0113", host.text());
        assertNull(host.service.popupTarget);
        assertFalse(host.service.previewPopup.isShowing());

        // Turns off the popup and haptics and drops the vibration strength, then idles so the
        // service applies it.
        prefs(host).edit().putBoolean("keyPopup", false).putBoolean("haptics", false).remove("vibration").commit();
        host.idle();
        host.tap("a");
        assertFalse(host.service.previewPopup.isShowing());
        // Haptics off: no new vibration (on, it would be the medium 40 ms one).
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        assertEquals("\u0113a", host.text());
    }

    @Test
    public void suggestionsAutocorrectionAndDoubleSpace() throws Exception {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        waitForDictionary(host);
        host.type("helo");
        // Tapping the suggestion replaces the typed word and adds a space.
        host.tap("hello");
        assertEquals("hello ", host.text());
        // Typing the same misspelling and a space autocorrects it.
        host.type("helo ");
        assertEquals("hello hello ", host.text());
        // Delete right after an autocorrection reverts it to the typed word and removes the space.
        host.tap("Delete");
        assertEquals("hello helo", host.text());
        // Two spaces after "ok" turn into ". ", and "goood" is corrected to "good" when the comma
        // is typed.
        host.type(" ok  goood,");
        assertEquals("hello helo ok. good,", host.text());
        // "hey" is left as typed.
        host.type(" hey ");
        assertEquals("hello helo ok. good, hey ", host.text());
    }

    @Test
    public void learnedWordsAreSavedAndReadBackOnNextStart() throws Exception {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        waitForDictionary(host);
        host.type("bobaz");
        // Tapping the typed word in the suggestion bar keeps it as typed and learns it, so it
        // later shows for the prefix "boba".
        host.tap("bobaz");
        // Typing "good morning " records "morning" after "good" with a count of 1.
        host.type("good morning ");
        host.type("boba");
        assertNotNull(KeyboardHost.find(host.service.topBar, "bobaz"));
        // onDestroy saves both learned tables to preferences as JSON.
        host.service.onDestroy();
        assertTrue(new JSONObject(prefs(host).getString("learned_words", "{}")).has("bobaz"));
        assertEquals(1, new JSONObject(prefs(host).getString("learned_next_words", "{}")).getJSONObject("good").getInt("morning"));

        // A new host reads them back: learnedNext.table maps a word to a map of next-word counts.
        KeyboardHost next = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        waitForDictionary(next);
        assertEquals(1, ((HashMap) next.service.learnedNext.table.get("good")).get("morning"));
        next.type("boba");
        assertNotNull(KeyboardHost.find(next.service.topBar, "bobaz"));
    }

    @Test
    public void emojiPanelCategoriesAndRecents() {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        // This key switches to EMOJI mode, showing the first category.
        host.tap("\ud83d\ude00");
        assertEquals(InputMode.EMOJI, host.service.inputMode);
        EmojiCategory first = (EmojiCategory) EmojiCatalog.CATEGORIES.get(0);
        EmojiCategory second = (EmojiCategory) EmojiCatalog.CATEGORIES.get(1);
        String emoji = (String) second.emojis.get(3);
        assertNotNull(KeyboardHost.find(host.service.contentView, (String) first.emojis.get(1)));
        // A category icon shows its emojis; tapping one types it and records it as the only
        // recent.
        host.tap(second.icon);
        host.tap(emoji);
        assertEquals(emoji, host.text());
        assertEquals(emoji, prefs(host).getString("recent_emoji", ""));
        host.tap("ABC");
        assertEquals(InputMode.KEYS, host.service.inputMode);
        // "q" goes in after the emoji.
        host.tap("q");
        host.tap("\ud83d\ude00");
        // The recents tab lists only used emojis, so the first category's item is absent.
        host.tap("\ud83d\udd58");
        assertNotNull(KeyboardHost.find(host.service.contentView, emoji));
        assertNull(KeyboardHost.find(host.service.contentView, (String) first.emojis.get(1)));
        assertEquals(emoji + "q", host.text());
    }

    @Test
    public void settingsApplyOnChangeAndTopBarKeys() {
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        String pkg = host.app.getPackageName();
        // Starting the service publishes an "ask" shortcut that opens AskPanelActivity.
        List<ShortcutInfo> shortcuts = host.service.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals("ask", shortcuts.get(0).getId());
        assertEquals(AskPanelActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());

        // Four rows by default; the number row setting adds a fifth.
        assertEquals(4, host.service.keyboardLayout.getChildCount());
        prefs(host).edit().putString("theme", "midnight").putString("keyHeight", "large").putBoolean("numberRow", true).commit();
        // The theme background, the 56 dp key height for large and the extra row all apply after
        // an idle, with no restart.
        host.idle();
        KeyboardTheme midnight = ThemeLookup.byName("midnight");
        assertEquals(midnight.bgColor, ((ColorDrawable) host.service.rootView.getBackground()).getColor());
        assertEquals(host.service.dp(56), host.key("q").getLayoutParams().height);
        assertEquals(5, host.service.keyboardLayout.getChildCount());

        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The settings key starts the launcher activity registered above with keyboard_settings as
        // the screen to open.
        host.tap("\u2699");
        Intent started = shadowOf(host.app.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("keyboard_settings", started.getStringExtra("ng.boba.keyboard.OPEN"));

        // The switch itself can't be seen here; the globe key must run without failing.
        host.tap("Switch keyboard");
    }

    @Test
    public void ownBufferInVoiceNoteAndAskModes() {
        // A backend that refuses at once, so the characters fetch of the modes fails fast.
        KeyboardHost.useBackend(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1", "");
        // "ok " is typed into the field before the mode changes.
        KeyboardHost host = new KeyboardHost().start(TEXT, EditorInfo.IME_ACTION_NONE);
        host.type("ok ");
        // In voice-note mode letters go into the service's buffer, capitalised as a sentence, and
        // the field keeps "ok ".
        host.tap("\ud83c\udf99 Voice note");
        host.type("helo");
        assertEquals("Helo", host.service.buffer.toString());
        assertEquals("ok ", host.text());

        // A tap at the text's start puts the cursor there; the letter goes in at the cursor.
        View input = host.key("Helo\u258f");
        KeyboardHost.touch(input, MotionEvent.ACTION_DOWN, 0);
        KeyboardHost.touch(input, MotionEvent.ACTION_UP, 0);
        host.idle();
        host.type("x");
        // The x goes in at the start and, being first, is capitalised, giving "XHelo".
        assertEquals("XHelo", host.service.buffer.toString());
        // A drag along the space bar moves the buffer's cursor; past the end it stays at the end.
        View space = host.key("space");
        KeyboardHost.touch(space, MotionEvent.ACTION_DOWN, 0);
        KeyboardHost.touch(space, MotionEvent.ACTION_MOVE, host.service.dp(20));
        KeyboardHost.touch(space, MotionEvent.ACTION_MOVE, host.service.dp(100));
        KeyboardHost.touch(space, MotionEvent.ACTION_UP, host.service.dp(100));
        // Five deletes from the end clear the five characters of "XHelo", which shows the cursor
        // was at the end.
        for (int i = 0; i < 5; i++) host.tap("Delete");
        assertEquals("", host.service.buffer.toString());

        ClipboardManager clipboard = host.app.getSystemService(ClipboardManager.class);
        // Pasting joins line breaks and the spaces around them into single spaces, so "a\n\n b"
        // becomes "a b".
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "a\n\n b"));
        host.tap("\ud83d\udccb");
        assertEquals("a b", host.service.buffer.toString());
        for (int i = 0; i < 3; i++) host.tap("Delete");
        // "ab " 120 times is 360 characters; the paste keeps the first 300, a toast says so, and a
        // typed letter at the limit is dropped.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "ab ".repeat(120)));
        host.tap("\ud83d\udccb");
        assertEquals(300, host.service.buffer.length());
        assertEquals("Only the first 300 characters fit.", ShadowToast.getTextOfLatestToast());
        host.type("q");
        assertEquals(300, host.service.buffer.length());

        // The buffer carries over to Ask mode.
        host.tap("\u2728 Ask");
        assertEquals(InputMode.ASK, host.service.inputMode);
        // Ask has no 300 limit here: q is added as character 301, so the last four are "ab q".
        host.type("q");
        assertEquals("ab q", host.service.buffer.substring(297));
        assertEquals("ok ", host.text());

        // Back on the keys, the word is the field's again: the mode tabs show, and a space keeps the text.
        host.type(" becuase");
        // This key returns to the letter keys; finding the Ask tab shows the mode tabs are back.
        host.tap("\ud83e\uddcb");
        host.key("\u2728 Ask");
        // The field gains only the space: "becuase", typed in Ask, stays out of it and no
        // correction of it is committed.
        host.type(" ");
        assertEquals("ok  ", host.text());
    }
}
