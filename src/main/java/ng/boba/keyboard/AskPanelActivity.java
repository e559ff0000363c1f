package ng.boba.keyboard;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AskChat;
import unnamed.AskHandoff;
import unnamed.BobaClient;
import unnamed.CharacterInfo;
import unnamed.Handle;
import unnamed.KeyboardSettings;
import unnamed.KeyboardTheme;
import unnamed.LogTag;
import unnamed.PanelActionTask;
import unnamed.PanelRunnable;
import unnamed.TaskRunnable;
import unnamed.ThemeLookup;
import unnamed.VoiceRecorder;

/**
 * The Ask window: Ask in its own window over the app, opened by the keyboard's Pop out button
 * (extras targetPackage, conversationId, characterId) or by the "ask" launcher shortcut. Its views
 * are built in code; the buttons run PanelActionTask actions.
 */
public final class AskPanelActivity extends Activity {
    public static final LogTag LOG_TAG = new LogTag("BobaAsk");
    /**
     * The open window, if any. The keyboard reads it to stay in KEYS mode while typing here.
     */
    public static WeakReference<AskPanelActivity> instanceRef;
    /**
     * An answer handed back by Insert, committed by the keyboard into the app it was meant for.
     */
    public static AskHandoff pendingHandoff;

    public BobaClient api;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final VoiceRecorder recorder = new VoiceRecorder();
    public KeyboardTheme theme;
    public EditText input;
    public View askButton;
    public TextView micButton;
    public TextView title;
    public ScrollView answerScroll;
    public LinearLayout answers;
    public LinearLayout historyList;
    /**
     * The package of the app the window was opened over; null when none was given.
     */
    public String target;
    public String chatId;
    public String characterId;
    public String characterName;
    public String lastAnswer = "";
    public boolean asking;
    public boolean transcribing;
    /**
     * A chat the server started for a question; refreshState makes it the open chat.
     */
    public Object pendingChat;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        api = new BobaClient(4, this);
        theme = ThemeLookup.byName(new KeyboardSettings(this).preferences.getString("theme", null));
        Intent intent = getIntent();
        target = intent.getStringExtra("targetPackage");
        characterId = intent.getStringExtra("characterId");
        // The window has no title bar, sits at the bottom over the app and shows the keyboard at
        // once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(buildContent());
        String conversationId = intent.getStringExtra("conversationId");
        if (conversationId != null) {
            openChat(conversationId, characterId);
        }
        refreshState();
    }

    @Override
    public final void onDestroy() {
        if (instanceRef != null && instanceRef.get() == this) {
            instanceRef = null;
        }
        if (recorder.recording) {
            recorder.stop();
        }
        executor.shutdown();
        super.onDestroy();
    }

    public final LinearLayout buildContent() {
        KeyboardTheme theme = this.theme;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));
        root.setBackgroundColor(theme.bgColor);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(this);
        showCharacter();
        title.setTextColor(theme.textColor);
        title.setTextSize(15.0F);
        title.setPadding(dp(6), 0, 0, 0);
        header.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));
        header.addView(chip("\ud83d\udd58", theme.modKeyColor, new PanelActionTask(this, 3)));
        header.addView(chip("New chat", theme.modKeyColor, new PanelActionTask(this, 4)));
        header.addView(chip("Open app", theme.modKeyColor, new PanelActionTask(this, 6)));
        header.addView(chip("\u2715", theme.modKeyColor, new PanelActionTask(this, 5)));
        root.addView(header);

        historyList = new LinearLayout(this);
        historyList.setOrientation(LinearLayout.VERTICAL);
        historyList.setPadding(0, dp(6), 0, 0);
        historyList.setVisibility(View.GONE);
        ScrollView historyScroll = new ScrollView(this);
        historyScroll.addView(historyList);
        root.addView(historyScroll, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0F));

        answers = new LinearLayout(this);
        answers.setOrientation(LinearLayout.VERTICAL);
        answers.setPadding(0, dp(6), 0, dp(6));
        answerScroll = new ScrollView(this);
        answerScroll.addView(answers);
        answerScroll.setVisibility(View.GONE);
        root.addView(answerScroll, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0F));

        // The action row, found by its tag, shows once there is an answer.
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setTag("actions");
        actions.setVisibility(View.GONE);
        actions.addView(chip("Insert", theme.accentColor, new PanelActionTask(this, 7)));
        actions.addView(chip("Copy", theme.keyColor, new PanelActionTask(this, 8)));
        actions.addView(chip("Share", theme.keyColor, new PanelActionTask(this, 9)));
        root.addView(actions);

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(0, dp(6), 0, 0);
        input = new EditText(this);
        input.setTextColor(theme.textColor);
        input.setHintTextColor(theme.getTranslucentTextColor());
        input.setTextSize(15.0F);
        input.setMaxLines(4);
        input.setPadding(dp(12), dp(8), dp(12), dp(8));
        input.setBackground(BobaKeyboardService.roundedBackground(dp(18), theme.modKeyColor));
        inputRow.addView(input, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));
        micButton = chip("\ud83c\udfa4", theme.modKeyColor, new PanelActionTask(this, 1));
        inputRow.addView(micButton);
        askButton = chip("Ask \u2728", theme.accentColor, new PanelActionTask(this, 2));
        ((TextView) askButton).setTextColor(theme.getAccentContrastColor());
        inputRow.addView(askButton);
        root.addView(inputRow);
        return root;
    }

    /**
     * Puts the character asked (characterId, looked up in the cached list) in the title.
     */
    public final void showCharacter() {
        characterName = null;
        title.setText("Ask Boba");
        if (characterId != null) {
            for (Object o : api.loadCharacters()) {
                CharacterInfo character = (CharacterInfo) o;
                if (character.id.equals(characterId)) {
                    characterName = character.name;
                    title.setText(character.emoji + "  " + character.name);
                }
            }
        }
    }

    /**
     * A rounded button that runs action when tapped.
     */
    public final TextView chip(String label, int color, Handle action) {
        TextView view = new TextView(this);
        view.setText(label);
        view.setTextColor(theme.textColor);
        view.setTextSize(13.5F);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        view.setBackground(BobaKeyboardService.roundedBackground(dp(16), color));
        view.setOnClickListener(clicked -> action.invoke());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.leftMargin = dp(6);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A dim line of text, for loading and empty states.
     */
    public final TextView hintLine(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(theme.getTranslucentTextColor());
        view.setPadding(dp(4), dp(8), dp(4), dp(8));
        return view;
    }

    /**
     * Adds a chat bubble, the user's on the right, and returns it so an answer can be filled in.
     */
    public final TextView addMessage(String text, boolean isUser) {
        KeyboardTheme theme = this.theme;
        TextView bubble = new TextView(this);
        bubble.setText(text);
        bubble.setTextColor(isUser ? theme.getAccentContrastColor() : theme.textColor);
        bubble.setTextSize(14.5F);
        bubble.setPadding(dp(12), dp(8), dp(12), dp(8));
        bubble.setBackground(BobaKeyboardService.roundedBackground(dp(16), isUser ? theme.accentColor : theme.keyColor));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.gravity = isUser ? Gravity.END : Gravity.START;
        params.bottomMargin = dp(6);
        if (isUser) {
            params.leftMargin = dp(40);
        } else {
            params.rightMargin = dp(40);
        }
        answers.addView(bubble, params);
        return bubble;
    }

    public final void scrollToBottom() {
        // Posted so the scroll happens after the new views are laid out.
        answerScroll.post(new PanelRunnable(this, 3));
    }

    /**
     * Opens a chat: its messages replace the window's and later questions continue it.
     */
    public final void openChat(String id, String characterId) {
        chatId = id;
        if (characterId != null) {
            this.characterId = characterId;
            showCharacter();
        }
        lastAnswer = "";
        historyList.setVisibility(View.GONE);
        View actions = getWindow().getDecorView().findViewWithTag("actions");
        if (actions != null) {
            actions.setVisibility(View.GONE);
        }
        answers.removeAllViews();
        answers.addView(hintLine("Loading the chat\u2026"));
        answerScroll.setVisibility(View.VISIBLE);
        executor.execute(new PanelRunnable(this, 2));
        refreshState();
    }

    /**
     * The mic button: starts dictation, or stops it and sends the audio to be written down.
     */
    public final void startVoiceInput() {
        if (recorder.recording) {
            stopVoiceInput();
            return;
        }
        if (transcribing) {
            return;
        }
        // The window can ask for the permission itself; the result comes to
        // onRequestPermissionsResult.
        if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
            return;
        }
        if (!recorder.start(new PanelActionTask(this, 0))) {
            showToast("Couldn't use the microphone. Is another app using it?");
            return;
        }
        refreshState();
    }

    public final void stopVoiceInput() {
        byte[] audio = recorder.stop();
        // null means too little audio was caught, so nothing is sent.
        if (audio == null) {
            refreshState();
            showToast("Didn't catch that - hold on a bit longer.");
            return;
        }
        transcribing = true;
        refreshState();
        executor.execute(new TaskRunnable(this, 0, audio));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startVoiceInput();
        }
    }

    /**
     * Brings the buttons and the input's hint in line with the window's state.
     */
    public final void refreshState() {
        // A chat the server started for the last question is the one later questions continue.
        if (pendingChat != null) {
            if (chatId == null) {
                chatId = ((AskChat) pendingChat).id;
            }
            pendingChat = null;
        }
        askButton.setAlpha(asking ? 0.5F : 1.0F);
        micButton.setText(recorder.recording ? "\u25a0" : "\ud83c\udfa4");
        String hint;
        if (transcribing) {
            hint = "Writing down what you said\u2026";
        } else if (recorder.recording) {
            hint = "Listening\u2026 speak now, then tap \u25a0";
        } else if (chatId != null) {
            hint = "Ask a follow-up\u2026";
        } else if (characterName != null) {
            hint = "Ask " + characterName + "\u2026";
        } else {
            hint = "Ask anything\u2026";
        }
        input.setHint(hint);
    }

    public final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
