/*
 * Turns the result of an Ask window worker into views on that window. Each branch first checks for
 * a failure and shows it as a hint line or toast; otherwise it fills chat rows, appends dictated
 * words to the input, or rebuilds the message bubbles and the action row. The transcription and
 * chat branches end with refreshState, so the buttons and hint follow the new state.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;

/**
 * Hands a worker's result to the Ask window on the main thread. result is the value or an
 * ErrorResult; code says what it is: 0 the chat list, 1 a transcription (text first), 2 the
 * messages of the chat being opened.
 */
public final class ActivityResultPoster implements Runnable {
    public final AskPanelActivity activity;
    public final Object result;
    public final int code;

    public ActivityResultPoster(AskPanelActivity activity, Object result, int code) {
        this.activity = activity;
        this.result = result;
        this.code = code;
    }

    @Override
    public final void run() {
        AskPanelActivity activity = this.activity;
        KeyboardTheme theme = activity.theme;
        // e is non-null only for a failed result, and each branch checks it before casting result
        // to the type it expects.
        Throwable e = ResultUnwrapper.exceptionOrNull(result);
        switch (code) {
            case 0: {
                LinearLayout list = activity.historyList;
                // Old rows are cleared first, so a reload replaces the list rather than adding to
                // it; an error or an empty list leaves one hint line.
                list.removeAllViews();
                if (e != null) {
                    Log.w(AskPanelActivity.LOG_TAG.tag, "Couldn't load the Ask chats", e);
                    list.addView(activity.hintLine("Couldn't load your chats."));
                    return;
                }
                List<AskChat> chats = (List<AskChat>) result;
                if (chats.isEmpty()) {
                    list.addView(activity.hintLine("No Ask chats yet."));
                    return;
                }
                for (AskChat chat : chats) {
                    TextView row = new TextView(activity);
                    String preview = chat.preview;
                    // A blank preview gives a row with the title alone; otherwise newlines in the
                    // preview become spaces, so it fits on the second of at most two lines and is
                    // cut with an ellipsis.
                    row.setText(StringHelpers.isBlank(preview) ? chat.title : chat.title + "\n" + preview.replace('\n', ' '));
                    row.setTextColor(theme.textColor);
                    row.setTextSize(13.5F);
                    row.setMaxLines(2);
                    row.setEllipsize(TextUtils.TruncateAt.END);
                    row.setPadding(activity.dp(12), activity.dp(8), activity.dp(12), activity.dp(8));
                    // The open chat is marked with the darker key colour.
                    int color = chat.id.equals(activity.chatId) ? theme.modKeyColor : theme.keyColor;
                    row.setBackground(BobaKeyboardService.roundedBackground(activity.dp(14), color));
                    // Tapping a row opens that chat with its character, which hides this list and
                    // starts loading its messages.
                    row.setOnClickListener(view -> activity.openChat(chat.id, chat.characterId));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = activity.dp(6);
                    list.addView(row, params);
                }
                return;
            }
            case 1: {
                // Cleared first, whether or not the transcription failed, because startVoiceInput
                // does nothing while it is set.
                activity.transcribing = false;
                if (e != null) {
                    String message = e.getMessage();
                    activity.showToast(message == null ? "Couldn't write down what you said." : message);
                } else {
                    String text = (String) ((ValuePair) result).first;
                    if (StringHelpers.isBlank(text)) {
                        activity.showToast("Didn't catch that - try again.");
                    } else {
                        // The words go after what is already typed, with the cursor at the end.
                        EditText input = activity.input;
                        // With "hello" typed and "world" heard, the input becomes "hello world";
                        // an empty input gets the text with no leading space.
                        input.append(input.length() == 0 ? text : " " + text);
                        input.setSelection(input.length());
                    }
                }
                activity.refreshState();
                return;
            }
            default: {
                // This removes the loading hint that openChat put there; on failure the area is
                // left empty apart from the toast.
                activity.answers.removeAllViews();
                if (e != null) {
                    String message = e.getMessage();
                    activity.showToast(message == null ? "Couldn't load the chat." : message);
                } else {
                    // The last model message becomes the answer the action row works on.
                    String last = "";
                    for (ChatMessage message : (List<ChatMessage>) result) {
                        boolean isUser = message.role.equals("user");
                        activity.addMessage(message.text, isUser);
                        if (!isUser) {
                            last = message.text;
                        }
                    }
                    // For messages user, model "Hi", user, model "Sure", lastAnswer is "Sure"; a
                    // chat with no model message leaves it empty and the action row hidden.
                    activity.lastAnswer = last;
                    View actions = activity.getWindow().getDecorView().findViewWithTag("actions");
                    if (actions != null) {
                        actions.setVisibility(StringHelpers.isBlank(last) ? View.GONE : View.VISIBLE);
                    }
                    activity.scrollToBottom();
                }
                activity.refreshState();
            }
        }
    }
}
