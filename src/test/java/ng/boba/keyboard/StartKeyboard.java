/*
 * Runs the keyboard end to end for a person to look at. It starts the backend server, types into
 * an app's field, then switches to voice-note and Ask modes. It prints what happened and saves a
 * PNG of the keyboard after each step. Unlike the tests, its waitFor never asserts, so a slow or
 * failing backend still lets the run finish and save pictures.
 */
package ng.boba.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ChatMessage;

/**
 * The start command (README): the backend stand-in and the real keyboard in its host, typing a few
 * keys into an app's field and saving pictures of the keyboard under target/. Run with
 * mvn test -Dtest=StartKeyboard (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKeyboard {
    @ClassRule
    public static final BackendServer server = new BackendServer();

    @Test
    public void start() throws Exception {
        KeyboardHost.useBackend(RuntimeEnvironment.getApplication(), server.baseUrl, "test-token");
        KeyboardHost host = new KeyboardHost().start(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_SEND);
        host.type("hello");
        host.tap("space");
        System.out.println("Backend: " + server.baseUrl);
        System.out.println("Typed into the app's field: " + host.text());
        save(host, "keyboard-letters.png");

        host.tap("\ud83c\udf99 Voice note");
        // The null check matters because waitFor evaluates the condition before the list may
        // exist, and nothing here would stop on a missing list.
        waitFor(host, () -> host.service.characters != null && !host.service.characters.isEmpty());
        host.type("hi ");
        save(host, "keyboard-voice-note.png");

        host.tap("\u2728 Ask");
        host.type("how far");
        host.tap("Ask \u2728");
        // At least two messages, the question and an answer; the printed loop then shows each role
        // and text.
        waitFor(host, () -> host.service.chatMessages.size() >= 2 && !host.service.busy);
        for (Object message : host.service.chatMessages) {
            System.out.println("Ask chat, " + ((ChatMessage) message).role + ": " + ((ChatMessage) message).text);
        }
        save(host, "keyboard-ask.png");
    }

    static void waitFor(KeyboardHost host, BooleanSupplier done) throws InterruptedException {
        // Up to 300 passes of 50 ms, about 15 seconds, running posted work each time; a timeout
        // just continues.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(50);
        }
        host.idle();
    }

    static void save(KeyboardHost host, String name) throws Exception {
        View view = host.service.rootView;
        // Measures at an exact 1080 pixel width and lets the height follow the content, then lays
        // out at that size so draw has real bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // NATIVE graphics mode makes this bitmap hold real drawn pixels; PNG is lossless, so the
        // quality 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name);
    }
}
