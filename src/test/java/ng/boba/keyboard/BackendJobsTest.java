/*
 * Drives the real keyboard service through a KeyboardHost against a backend server process that
 * the class rule starts once for the whole class, covering the jobs that need the network: account
 * banners, the character strip, community voices, dictation, voice notes and Ask chats. Each test
 * calls start first. That call writes the server address and a token into the preferences file the
 * keyboard uses, registers a launcher activity, and starts input on a sentence-capitalised text
 * field. Results arrive from background work, so waitFor keeps draining the main looper until a
 * condition on the service's fields holds. The token decides which answer the server gives:
 * session ended, out of credits, guest account or normal.
 */
package ng.boba.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.stream.IntStream;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AskChat;
import unnamed.ChatMessage;
import unnamed.PhraseAudio;

/** The keyboard's network jobs, through the real service against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    /**
     * Key labels used by several tests. tap matches a view's text or content description exactly,
     * so these must equal the keyboard's labels character for character.
     */
    static final String VOICE_NOTE = "\ud83c\udf99 Voice note", MAKE = "Make \ud83c\udf99", MIC = "Talk instead of typing";
    /**
     * As a ClassRule the ExternalResource starts the server before the first test and destroys it
     * after the last, so every test talks to the same process and baseUrl.
     */
    @ClassRule
    public static final BackendServer server = new BackendServer();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file useBackend writes, read here to check what the service saved (cached
     * characters, picks, chosen language and voice).
     */
    final SharedPreferences prefs = app.getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE);
    /**
     * Set by start; calling start again replaces both with a new host and a fresh service.
     */
    KeyboardHost host;
    BobaKeyboardService service;

    void start(String token) throws Exception {
        // A null token leaves the stored settings alone: in a fresh test that means no backend at
        // all, and after an explicit useBackend it keeps that token.
        if (token != null) KeyboardHost.useBackend(app, server.baseUrl, token);
        // The Boba app, for the keyboard's "open the app" buttons.
        ComponentName main = new ComponentName(app.getPackageName(), "Main");
        // addActivityIfNotPresent alone does not make the activity a launcher entry; the
        // MAIN/LAUNCHER filter added next does that.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Sentence capitalisation is why typed "hi" reaches the buffer as "Hi", and "how far"
        // becomes the chat title "How far", in the tests below.
        host = new KeyboardHost().start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                EditorInfo.IME_ACTION_NONE);
        service = host.service;
    }

    /**
     * Polls up to 400 times, 50 ms apart (about 20 seconds), running pending main-looper work each
     * pass so posted results get applied; the final idle and assert make a timeout fail the test
     * instead of passing silently.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(50);
        }
        host.idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Voice-note mode fetches the character list from the server; waiting for it lets later taps
     * find the character keys.
     */
    void voiceNoteMode() throws Exception {
        host.tap(VOICE_NOTE);
        waitFor(() -> !service.characters.isEmpty());
    }

    /**
     * Searches service.rootView, the keyboard's current views, so views rebuilt after a load are
     * the ones checked.
     */
    boolean shows(String label) {
        return KeyboardHost.find(service.rootView, label) != null;
    }

    /**
     * Consumes the next started activity, so each call checks one launch; if nothing was started,
     * the null intent makes this throw.
     */
    String opened() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("ng.boba.keyboard.OPEN");
    }

    @Test
    public void signedOutAndAccountBanners() throws Exception {
        // With no backend settings the character fetch fails and sets charactersError.
        start(null);
        host.tap(VOICE_NOTE);
        waitFor(() -> service.charactersError != null);
        // While signed out the mic key shows the set-up banner instead of recording.
        host.tap(MIC);
        assertTrue(service.bannerText.startsWith("Open Boba once to set up your account"));
        // Opening the app clears the banner and passes sign_in as the screen to open.
        host.tap("Open Boba");
        assertEquals("sign_in", opened());
        assertNull(service.bannerText);

        // The retry reloads characters with this token, which the server accepts for listing but
        // answers a make request with the out-of-credits banner.
        KeyboardHost.useBackend(app, server.baseUrl, "broke-token");
        host.tap("\u21bb Retry");
        waitFor(() -> !service.characters.isEmpty());
        host.type("hi");
        host.tap(MAKE);
        // busy turns false when the request ends; waiting for the banner as well avoids reading it
        // before the failure is posted.
        waitFor(() -> !service.busy && service.bannerText != null);
        assertEquals("You're out of credits. Get more in the Boba app.", service.bannerText);
        host.tap("Get credits");
        assertEquals("buy_credits", opened());

        // The same make request with the guest token gets the account banner instead.
        KeyboardHost.useBackend(app, server.baseUrl, "guest-token");
        host.tap(MAKE);
        waitFor(() -> !service.busy && service.bannerText != null);
        assertEquals("Create a Boba account to use this.", service.bannerText);
        host.tap("Sign in");
        assertEquals("sign_in", opened());
        // The failed makes leave the typed words in the buffer, capitalised by the sentence field.
        assertEquals("Hi", service.buffer.toString());
    }

    @Test
    public void characterStripLoadsRetriesSearchesAndKeepsThePick() throws Exception {
        // With an ended session the fetch fails and the strip shows the sign-in message in place
        // of characters.
        start("bad-token");
        host.tap(VOICE_NOTE);
        waitFor(() -> service.charactersError != null);
        assertTrue(shows("Your session has ended. Open the Boba app to sign in again."));
        KeyboardHost.useBackend(app, server.baseUrl, "test-token");
        host.tap("\u21bb Retry");
        waitFor(() -> !service.characters.isEmpty());
        // The loaded list is cached as JSON under charactersJson.
        assertTrue(prefs.getString("charactersJson", "").contains("\"mama-put\""));
        assertEquals(2, new KeyboardHost().service.characters.size());  // the next start shows the cached strip
        // Nothing picked yet: the most popular community character is preselected.
        assertEquals("aunty-nkechi", service.selectedCharacter.id);
        // Tapping a character makes it the active one that loadActiveCharacter returns.
        host.tap("\ud83d\udc54 Oga Boss");
        assertEquals("oga-boss", service.loadActiveCharacter().id);

        // This key opens search; the typed letters filter the strip at once.
        host.tap("\ud83d\udd0d");
        host.type("ma");
        assertTrue(shows("\ud83c\udf72 Mama Put"));
        assertFalse(shows("\ud83c\udf93 Prof Grammar"));
        // Prof Grammar appears only after the clock moves 400 ms, so that match comes from a
        // search run after a delay, not from the first filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> shows("\ud83c\udf93 Prof Grammar"));
        host.tap("\ud83c\udf93 Prof Grammar");
        // Picking from search leaves search mode and saves the pick as JSON under phraseCharacter.
        assertFalse(service.searchMode);
        assertTrue(prefs.getString("phraseCharacter", "").contains("\"prof-grammar\""));
        assertEquals("prof-grammar", service.loadActiveCharacter().id);
    }

    @Test
    public void communityVoicesStyleAndSpeakIn() throws Exception {
        start("test-token");
        voiceNoteMode();
        // The panel loads the top voices from the server; topVoices stays null until they arrive.
        host.tap("Browse top community voices");
        waitFor(() -> service.topVoices != null);
        // Community voices are matched by their full content description (name, line, language);
        // picking one selects it as the character and closes the panel.
        host.tap("Danfo Driver. Owa! Enter with your change. Pidgin.");
        assertEquals("danfo-driver", service.selectedCharacter.id);
        assertFalse(service.communityPanel);

        // The exact-words toggle turns on rewriting in the character's style and changes its
        // label.
        host.tap("\u270d Exact words");
        assertTrue(service.rewriteInStyle);
        assertTrue(shows("\ud83c\udfad Their style"));

        host.tap("Speak in another language");
        // Choosing a language saves its code under translateTo and requests the account's voices,
        // hence the wait before one can be tapped.
        host.tap("\ud83c\uddeb\ud83c\uddf7 French");
        assertEquals("fr", prefs.getString("translateTo", null));
        waitFor(() -> shows("\ud83c\udf99 My voice"));
        assertFalse(shows("\ud83c\udf99 Morning voice"));
        host.tap("\ud83c\udf99 My voice");
        // The chosen voice id is saved under speakVoiceId, and the summary label then shows both
        // the language and the voice.
        assertEquals("voice-mine-1", prefs.getString("speakVoiceId", null));
        assertTrue(shows("\ud83c\udf0d \ud83c\uddeb\ud83c\uddf7 \u00b7 \ud83c\udf99 My voice"));

        // With no voice of your own (here: the list can't be had), "Clone my voice" opens the app.
        KeyboardHost.useBackend(app, server.baseUrl, "bad-token");
        // Builds a new host and service that keep the bad token just written.
        start(null);
        host.tap(VOICE_NOTE);
        host.tap("Speak in another language");
        host.tap("\ud83c\uddeb\ud83c\uddf7 French");
        waitFor(() -> shows("\uff0b Clone my voice"));
        host.tap("\uff0b Clone my voice");
        assertEquals("clone_voice", opened());
    }

    @Test
    public void dictationAsksForTheMicThenTranscribes() throws Exception {
        start("test-token");
        host.tap(VOICE_NOTE);
        // Without the record permission the mic key starts MicPermissionActivity instead of
        // recording.
        host.tap(MIC);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MicPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Building the activity from the same intent runs its create step, which requests the
        // permission.
        MicPermissionActivity activity = Robolectric.buildActivity(MicPermissionActivity.class, ask).setup().get();
        assertEquals("android.permission.RECORD_AUDIO",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Granted directly, so the next mic tap can record.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        byte[] speech = speech("hello world");
        // The fake audio source hands out the speech bytes in order; the one-element array holds
        // the read position so the anonymous class can move it and the test can watch it.
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, speech.length - at[0]);
                System.arraycopy(speech, at[0], data, offset, n);
                at[0] += n;
                // Once the speech is used up, reads return 0 after a short sleep so the reading
                // thread does not spin.
                if (n == 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                return n;
            }
        });
        try {
            host.tap(MIC);
            // The message joins toast, mode and banner so a failure shows why recording did not
            // start.
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()) + " " + service.inputMode + " " + service.bannerText, service.recorder.recording);
            assertTrue(shows("\u25a0 0:00"));
            // Moving the start time back 61 seconds makes the next timer tick show a time past a
            // minute, such as 1:02; the exact seconds depend on timing, so any 1:00 to 1:59 is
            // accepted.
            service.recorder.startedAt -= 61000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(IntStream.range(0, 60).anyMatch(s -> shows(String.format("\u25a0 1:%02d", s))));
            // Stopping only after every byte was read makes the transcription cover the whole
            // phrase.
            waitFor(() -> at[0] == speech.length);
            host.tap("Stop and write down what you said");
            // transcribing is set at once on stop and cleared when the server's text arrives.
            assertTrue(service.transcribing);
            waitFor(() -> !service.transcribing);
            String first = service.buffer.toString();
            // The words depend on speech synthesis and the server's transcription, so only
            // non-empty text is checked.
            assertFalse(first.trim().isEmpty());

            // A second dictation goes after the first, one space between.
            at[0] = 0;
            // The position was reset to 0 above, so the second recording reads the same speech
            // again.
            host.tap(MIC);
            waitFor(() -> at[0] == speech.length);
            host.tap("Stop and write down what you said");
            waitFor(() -> !service.transcribing);
            String both = service.buffer.toString();
            assertTrue(both, both.startsWith(first + " ") && both.trim().length() > first.length());
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    /** Spoken text as 16 kHz mono 16-bit PCM, made by espeak-ng and sox as the stand-in server does. */
    static byte[] speech(String text) throws Exception {
        // The synthesizer writes WAV to stdout and sox turns it into raw samples; the text sits
        // inside single quotes, so it must not contain one.
        Process p = new ProcessBuilder("sh", "-c", "espeak-ng --stdout '" + text
                + "' | sox -t wav - -t raw -r 16000 -c 1 -b 16 -e signed-integer -").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is read to the end before waitFor so the process cannot block on a full pipe; a
        // non-zero exit then fails the assertion.
        p.getInputStream().transferTo(out);
        assertEquals(0, p.waitFor());
        return out.toByteArray();
    }

    /** Makes the voice note, advancing the clock so the "still making" line shows while it is pending. */
    PhraseAudio make(String label) throws Exception {
        if (label != null) host.tap(label);
        // Up to 400 passes with 50 ms real sleep while the request is busy.
        for (int i = 0; i < 400 && service.busy; i++) {
            // While no status text shows, each pass moves the clock 21 seconds so the delayed
            // "still making" line is posted; after that, passes only run work already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(service.statusText == null ? 21 : 0));
            Thread.sleep(50);
        }
        assertFalse(service.busy);
        // The finished note becomes playingAudio; returning it lets callers compare takes.
        assertNotNull(service.playingAudio);
        return service.playingAudio;
    }

    @Test
    public void voiceNoteIsMadeAndPlayed() throws Exception {
        start("test-token");
        voiceNoteMode();
        // The character and exact words are chosen before typing; the server returns the text as
        // the character's name, "says:", and the typed words.
        host.tap("\ud83d\udc54 Oga Boss");
        host.tap("\u270d Exact words");
        host.type("hi");
        PhraseAudio note = make(MAKE);
        assertEquals("Still making your voice note - e go land soon.", service.statusText);
        assertEquals("Oga Boss says: Hi", note.text);
        // Notes go in the cache dir's voice_notes folder; a WAV header is 44 bytes, so a longer
        // file holds some audio.
        assertEquals(new File(app.getCacheDir(), "voice_notes"), note.file.getParentFile());
        assertTrue(note.file.getName().endsWith(".wav") && note.file.length() > 44);
        assertTrue(shows("\u201cOga Boss says: Hi\u201d"));

        // The media player shadow needs info for a source before it can play: 1000 ms long, no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host.tap("\u25b6 Play");
        host.tap("\u25a0 Stop");
        assertTrue(shows("\u25b6 Play"));
        // Send shares the WAV through a content URI, aimed at the app's own package; the size read
        // through the resolver must match the file, so the URI points at this note.
        host.tap("Send \u27a4");
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/wav", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(note.file.length(), app.getContentResolver().openFileDescriptor(shared, "r").getStatSize());
        assertEquals(app.getPackageName(), send.getPackage());
        // Insert text writes the note's text into the app's field, not the keyboard buffer.
        host.tap("Insert text");
        assertEquals("Oga Boss says: Hi", host.text());

        // Redo starts a new take at once with its progress label; the returned note is a different
        // object from the first.
        host.tap("\u21bb Redo");
        assertTrue(shows("\u21bb Making a new take\u2026"));
        assertTrue(make(null) != note);
        // Editing my words drops the note and restores the typed words.
        host.tap("\u270f Edit my words");
        assertNull(service.playingAudio);
        assertEquals("Hi", service.buffer.toString());

        make(MAKE);
        // Editing their version loads the note's text into the buffer, and the relabelled make key
        // returns that text unchanged.
        host.tap("\u270f Edit their version");
        assertEquals("Oga Boss says: Hi", service.buffer.toString());
        assertEquals("Oga Boss says: Hi", make("Make (as written)").text);
        assertTrue(shows("\u270f Edit"));
        assertFalse(shows("\u270f Edit their version"));
        // New clears the note and the buffer and brings back the first make key.
        host.tap("New");
        assertNull(service.playingAudio);
        assertEquals("", service.buffer.toString());
        assertTrue(shows(MAKE));
    }

    @Test
    public void askStreamsAnswersAndKeepsChats() throws Exception {
        start("test-token");
        host.tap("\u2728 Ask");
        host.type("how far");
        host.tap("Ask \u2728");
        // Two messages are the question and the complete answer; busy turning false marks the end
        // of the stream.
        waitFor(() -> service.chatMessages.size() == 2 && !service.busy);
        // The reply quotes the question and counts answers per chat, which the follow-up check
        // below relies on.
        String answer = "Boba heard you ask: \"How far\" (answer 1 in this chat)";
        assertEquals(answer, ((ChatMessage) service.chatMessages.get(1)).text);
        assertTrue(shows(answer));
        AskChat chat = service.currentChat;
        assertEquals("How far", chat.title);

        // Insert puts the answer in the app's field; Copy puts it on the system clipboard.
        host.tap("Insert");
        assertEquals(answer, host.text());
        host.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService("clipboard");
        assertEquals(answer, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // This key reports the answer; the toast only comes after the server replies, hence the
        // wait.
        host.tap("\u2691");
        waitFor(() -> "Reported - thanks for telling us.".equals(ShadowToast.getTextOfLatestToast()));

        // Ask more keeps the current chat and switches the prompt to the follow-up hint.
        host.tap("Ask more");
        assertTrue(shows("Ask a follow-up\u2026"));
        host.type("and you");
        host.tap("Ask \u2728");
        waitFor(() -> service.chatMessages.size() == 4 && !service.busy);
        // The counter in the second reply shows the server kept both turns in one chat.
        assertTrue(((ChatMessage) service.chatMessages.get(3)).text.endsWith("(answer 2 in this chat)"));
        // New chat clears only the local state; the chat stays on the server for the history
        // below.
        host.tap("New chat");
        assertNull(service.currentChat);
        assertTrue(service.chatMessages.isEmpty());

        // This key opens the chat history, loaded from the server into chatList.
        host.tap("\ud83d\udd58");
        waitFor(() -> service.chatList != null);
        AskChat past = (AskChat) service.chatList.get(0);
        assertEquals(chat.id, past.id);
        // History rows are labelled by an icon, two spaces, the title, a newline and the preview,
        // so the label is built from the loaded entry.
        host.tap("\ud83e\uddcb  How far\n" + past.preview);
        // Opening a past chat loads all four messages back; index 2 is the follow-up question.
        waitFor(() -> !service.loadingChat);
        assertEquals(chat.id, service.currentChat.id);
        assertEquals(4, service.chatMessages.size());
        assertEquals("and you", ((ChatMessage) service.chatMessages.get(2)).text);

        // This key leaves Ask for the letter keys.
        host.tap("\ud83e\uddcb");
        assertEquals("KEYS", service.inputMode.name());
        // A fresh openAskAt time makes the next input start open Ask mode, and the service removes
        // the key so it acts once.
        prefs.edit().putLong("openAskAt", System.currentTimeMillis()).commit();
        host.restart();
        assertEquals("ASK", service.inputMode.name());
        assertFalse(prefs.contains("openAskAt"));
    }
}
