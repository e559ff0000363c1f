package ng.boba.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Does the host's part, as Android does for an input method: an app's EditText in an activity, the
 * keyboard service created, its input view made and shown under the field, and the service started
 * on the field's EditorInfo and InputConnection. Keys are tapped as touches on their views.
 */
public final class KeyboardHost {
    public final Activity app;
    public final EditText field;
    public final BobaKeyboardService service;
    public View inputView;

    public KeyboardHost() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(app);
        service = Robolectric.buildService(BobaKeyboardService.class).create().get();
    }

    /** Points the keyboard at a backend (the stand-in server) before it starts. */
    public static void useBackend(Context context, String baseUrl, String token) {
        context.getSharedPreferences("boba_keyboard", Context.MODE_PRIVATE).edit().putString("baseUrl", baseUrl)
                .putString("token", token).commit();
    }

    /** Makes the input view and starts input on the field, with its input type and IME options. */
    public KeyboardHost start(int inputType, int imeOptions) {
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        LinearLayout screen = new LinearLayout(app);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        inputView = service.onCreateInputView();
        screen.addView(inputView);
        app.setContentView(screen);
        field.requestFocus();
        restart();
        return this;
    }

    /** Starts input again on the field, as when the app's field gains focus anew. */
    public void restart() {
        EditorInfo info = new EditorInfo();
        info.packageName = app.getPackageName();
        InputMethod method = (InputMethod) service.onCreateInputMethodInterface();
        // Android delivers an input method's key events to the focused view; the wrapper does that here.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return field.dispatchKeyEvent(event);
            }
        };
        method.startInput(connection, info);
        service.onStartInputView(info, false);
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root whose text or content description is label; null if none. */
    public static View find(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())
                || label.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The key (or other view) with this label, from the keyboard's current views. */
    public View key(String label) {
        View root = service.rootView != null ? service.rootView : inputView;
        View view = find(root, label);
        if (view == null && label.length() == 1) {
            // Letter keys show the case that shift gives them.
            view = find(root, label.toUpperCase());
            if (view == null) view = find(root, label.toLowerCase());
        }
        if (view == null) throw new AssertionError("no view labelled " + label);
        return view;
    }

    /** A touch down and up on the key with this label; a view without a touch listener is clicked. */
    public void tap(String label) {
        // Work posted before the tap (a background load's redraw) runs first, as it would on a
        // device; else it could replace the view and drop the click posted for it.
        idle();
        View view = key(label);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        touch(view, MotionEvent.ACTION_DOWN, 0);
        touch(view, MotionEvent.ACTION_UP, 0);
        idle();
    }

    public static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void type(String keys) {
        for (int i = 0; i < keys.length(); i++) tap(keys.charAt(i) == ' ' ? "space" : String.valueOf(keys.charAt(i)));
    }

    public String text() {
        return field.getText().toString();
    }
}
