/*
 * Robolectric tests of the ask panel activity against a local backend server: streaming answers,
 * putting a failed question back, dictation from a fed microphone, chat history, and the answer
 * actions with their handoff to the keyboard. Tests drive the activity by clicking views found by
 * their label and poll the main looper until background work ends.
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import unnamed.AskHandoff;
import unnamed.InputMode;

@RunWith(RobolectricTestRunner.class)
public class AskPanelActivityTest {
    @ClassRule
    public static final BackendServer server = new BackendServer();
    Application app;

    /**
     * The static instanceRef and pendingHandoff outlive each activity, so they are cleared here;
     * the backend token is reset too, since one test switches accounts.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyboardHost.useBackend(app, server.baseUrl, "test-token");
        AskPanelActivity.instanceRef = null;
        AskPanelActivity.pendingHandoff = null;
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), running queued main-looper work each
     * time so posted callbacks land; a final idle and check fail the test with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * setClass points any intent, even an empty one, at the activity, and setup() takes the
     * activity through create, start and resume.
     */
    AskPanelActivity open(Intent intent) {
        return Robolectric.buildActivity(AskPanelActivity.class, intent.setClass(app, AskPanelActivity.class)).setup().get();
    }

    static void click(AskPanelActivity window, String label) {
        KeyboardHost.find(window.getWindow().getDecorView(), label).performClick();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static View actions(AskPanelActivity window) {
        return window.getWindow().getDecorView().findViewWithTag("actions");
    }

    /**
     * Blocks until the asking flag drops, that is until the answer has finished streaming or has
     * failed.
     */
    static void ask(AskPanelActivity window, String question) throws InterruptedException {
        window.input.setText(question);
        click(window, "Ask \u2728");
        waitFor(() -> !window.asking);
    }

    /**
     * Starts a chat in the keyboard and pops it out, then checks that the intent carries the chat
     * and character, that the panel reloads both messages, and that the keyboard stays in key mode
     * only while the panel is open.
     */
    @Test
    public void popOutOpensTheChatAndKeyboardStaysInKeys() throws Exception {
        KeyboardHost host = new KeyboardHost().start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap("\u2728 Ask");
        waitFor(() -> !host.service.characters.isEmpty());
        host.tap("\ud83c\udf72 Mama Put");
        host.type("hi");
        host.tap("Ask \u2728");
        // Two messages, question and answer, with busy cleared means the answer is complete.
        waitFor(() -> host.service.chatMessages.size() >= 2 && !host.service.busy);
        host.tap("Ask more");
        host.tap("\u2b06 Pop out");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AskPanelActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromKeyboard", false));
        assertEquals(app.getPackageName(), intent.getStringExtra("targetPackage"));
        String chatId = host.service.currentChat.id;
        assertEquals(chatId, intent.getStringExtra("conversationId"));
        assertEquals("mama-put", intent.getStringExtra("characterId"));

        AskPanelActivity window = Robolectric.buildActivity(AskPanelActivity.class, intent).setup().get();
        waitFor(() -> window.answers.getChildCount() == 2);
        assertEquals("\ud83c\udf72  Mama Put", window.title.getText().toString());
        assertEquals(chatId, window.chatId);
        assertTrue(text(window.answers.getChildAt(1)).startsWith("Mama Put heard you ask"));
        assertEquals(View.VISIBLE, actions(window).getVisibility());

        // While the panel lives, the keyboard comes back in KEYS mode and typing goes to the
        // field; once the panel finishes, a restart returns to ASK mode.
        host.restart();
        assertEquals(InputMode.KEYS, host.service.inputMode);
        host.type("ok");
        assertEquals("ok", host.text().toLowerCase());
        window.finish();
        host.restart();
        assertEquals(InputMode.ASK, host.service.inputMode);
    }

    /**
     * The question is trimmed, the input clears at once, and a placeholder answer bubble shows
     * until text streams in.
     */
    @Test
    public void askStreamsTheAnswerAndFailurePutsTheQuestionBack() throws Exception {
        AskPanelActivity window = open(new Intent());
        assertEquals("Ask anything\u2026", window.input.getHint().toString());
        window.input.setText("  how far ");
        click(window, "Ask \u2728");
        assertTrue(window.asking);
        assertEquals("", window.input.getText().toString());
        assertEquals("how far", text(window.answers.getChildAt(0)));
        TextView answer = (TextView) window.answers.getChildAt(1);
        assertEquals("\u2026", answer.getText().toString());
        List<String> shown = new ArrayList<>();
        // Records each text change of the answer bubble to prove the answer arrived in several
        // pieces rather than at once.
        answer.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        waitFor(() -> !window.asking);
        // The answer number rising from 1 to 2 across asks shows that a follow-up stays in the
        // same chat.
        String expected = "Boba heard you ask: \"how far\" (answer 1 in this chat)";
        assertEquals(expected, answer.getText().toString());
        assertEquals(expected, window.lastAnswer);
        assertTrue("streamed in pieces: " + shown, shown.size() > 2);
        assertEquals(View.VISIBLE, actions(window).getVisibility());
        assertNotNull(window.chatId);
        assertEquals("Ask a follow-up\u2026", window.input.getHint().toString());

        ask(window, "and you");
        assertEquals("Boba heard you ask: \"and you\" (answer 2 in this chat)", window.lastAnswer);

        // Another account: the server refuses it this chat.
        KeyboardHost.useBackend(app, server.baseUrl, "broke-token");
        // On failure the question returns to the input with the cursor at its end (5, the length
        // of "again"), its bubble stays as the fifth child, and the ask button is fully opaque
        // again.
        ask(window, "again");
        assertEquals("again", window.input.getText().toString());
        assertEquals(5, window.input.getSelectionEnd());
        assertEquals(5, window.answers.getChildCount());
        assertEquals("again", text(window.answers.getChildAt(4)));
        assertEquals("That chat no longer exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0F, window.askButton.getAlpha(), 0);
    }

    @Test
    public void dictationAsksForTheMicThenWritesDownSpeech() throws Exception {
        // Renders a phrase to speech and converts it to raw 16 kHz mono 16-bit PCM, the format the
        // recorder reads; both command-line tools must be on the machine's path.
        Process tts = new ProcessBuilder("bash", "-c", "espeak-ng --stdout 'hello how are you'"
                + " | sox -t wav - -r 16000 -c 1 -b 16 -e signed-integer -t raw -").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tts.getInputStream().transferTo(out);
        byte[] speech = out.toByteArray();
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, speech.length - fed.get());
                if (n <= 0) {
                    try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                    return 0;
                }
                System.arraycopy(speech, fed.get(), data, offset, n);
                fed.addAndGet(n);
                return n;
            }
        });
        // The audio source is static, so finally clears it even when an assertion fails.
        try {
            AskPanelActivity window = open(new Intent());
            window.input.setText("hi");
            click(window, "\ud83c\udfa4");
            assertEquals("android.permission.RECORD_AUDIO", shadowOf(window).getLastRequestedPermission().requestedPermissions[0]);
            // Without the permission, the click only requests it; recording starts when the
            // granted result (code 1, result 0) arrives.
            assertFalse(window.recorder.recording);
            shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
            window.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
            assertTrue(window.recorder.recording);
            assertEquals("Listening\u2026 speak now, then tap \u25a0", window.input.getHint().toString());
            // Stopping only after all the speech has been read keeps the whole phrase in the
            // recording.
            waitFor(() -> fed.get() == speech.length);
            click(window, "\u25a0");
            assertFalse(window.recorder.recording);
            assertTrue(window.transcribing);
            waitFor(() -> !window.transcribing);
            String typed = window.input.getText().toString();
            // The transcript varies, so the test only checks that it follows "hi " and adds some
            // text.
            assertTrue(typed, typed.startsWith("hi ") && typed.trim().length() > 3);
            assertEquals(typed.length(), window.input.getSelectionEnd());
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * The clock makes the question unique, so its history row can be told apart from rows left by
     * earlier runs.
     */
    @Test
    public void historyOpensAPastChatAndNewChatClears() throws Exception {
        AskPanelActivity window = open(new Intent());
        String question = "history " + System.nanoTime();
        ask(window, question);
        String chatId = window.chatId;
        String answer = window.lastAnswer;
        click(window, "New chat");
        assertNull(window.chatId);
        assertEquals("", window.lastAnswer);
        assertEquals(0, window.answers.getChildCount());
        assertEquals(View.GONE, window.answerScroll.getVisibility());
        assertEquals(View.GONE, actions(window).getVisibility());
        assertEquals("Ask anything\u2026", window.input.getHint().toString());

        click(window, "\ud83d\udd58");
        assertEquals(View.VISIBLE, window.historyList.getVisibility());
        assertEquals("Loading your chats\u2026", text(window.historyList.getChildAt(0)));
        // A one-element array lets the lambda hand back the row it finds.
        View[] row = {null};
        waitFor(() -> {
            for (int i = 0; i < window.historyList.getChildCount(); i++) {
                View child = window.historyList.getChildAt(i);
                if (text(child).startsWith(question + "\n")) row[0] = child;
            }
            return row[0] != null;
        });
        row[0].performClick();
        assertEquals(chatId, window.chatId);
        assertEquals(View.GONE, window.historyList.getVisibility());
        waitFor(() -> window.answers.getChildCount() == 2);
        assertEquals(question, text(window.answers.getChildAt(0)));
        assertEquals(answer, text(window.answers.getChildAt(1)));
        assertEquals(answer, window.lastAnswer);
        assertEquals(View.VISIBLE, actions(window).getVisibility());

        // Two taps on the history button open the list and then close it.
        click(window, "\ud83d\udd58");
        click(window, "\ud83d\udd58");
        assertEquals(View.GONE, window.historyList.getVisibility());
    }

    @Test
    public void insertCopyShareOpenAndClose() throws Exception {
        String pkg = app.getPackageName();
        AskPanelActivity window = open(new Intent().putExtra("targetPackage", pkg));
        // With no answer yet, Insert neither finishes the panel nor leaves a handoff.
        click(window, "Insert");
        assertFalse(window.isFinishing());
        assertNull(AskPanelActivity.pendingHandoff);
        ask(window, "insert me");
        String answer = window.lastAnswer;

        click(window, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService("clipboard");
        assertEquals(answer, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied - paste it anywhere", ShadowToast.getTextOfLatestToast());

        click(window, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(answer, send.getStringExtra(Intent.EXTRA_TEXT));

        click(window, "Insert");
        assertTrue(window.isFinishing());
        assertEquals(pkg, AskPanelActivity.pendingHandoff.packageName);
        // Starting the keyboard in the target app inserts the answer and consumes the handoff, so
        // a restart does not insert it twice.
        KeyboardHost host = new KeyboardHost().start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertEquals(answer, host.text());
        assertNull(AskPanelActivity.pendingHandoff);
        host.restart();
        assertEquals(answer, host.text());

        // A handoff for another package is neither applied nor consumed.
        AskPanelActivity.pendingHandoff = new AskHandoff("com.example.other", "elsewhere");
        host.restart();
        assertEquals(answer, host.text());
        assertNotNull(AskPanelActivity.pendingHandoff);
        AskPanelActivity.pendingHandoff = new AskHandoff(pkg, "too late");
        // Backdates the handoff by 121 seconds; the restart drops it without inserting, so a
        // handoff that old has expired.
        Field createdAt = AskHandoff.class.getField("createdAt");
        createdAt.setAccessible(true);
        createdAt.setLong(AskPanelActivity.pendingHandoff, System.currentTimeMillis() - 121000L);
        host.restart();
        assertEquals(answer, host.text());
        assertNull(AskPanelActivity.pendingHandoff);

        // Registers a launcher activity for the package so Open app can resolve it; it must start
        // in a new task and finish the panel.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        AskPanelActivity second = open(new Intent());
        click(second, "Open app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg + ".MainActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(second.isFinishing());

        AskPanelActivity third = open(new Intent());
        click(third, "\u2715");
        assertTrue(third.isFinishing());
    }
}
