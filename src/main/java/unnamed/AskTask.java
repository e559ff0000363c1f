package unnamed;

import android.widget.TextView;

import ng.boba.keyboard.AskPanelActivity;

/**
 * Sends one question from the Ask window, on the executor. Streamed text is gathered in buffer
 * and shown in placeholder as it arrives; the outcome (the answer or an ErrorResult) goes to
 * DispatchRunnable type 0 on the handler, and a chat the server started goes to TaskRunnable 1.
 */
public final class AskTask implements Runnable {
    public final AskPanelActivity activity;
    public final String question;
    public final StringBuilder buffer;
    public final TextView placeholder;

    public AskTask(AskPanelActivity activity, String question, StringBuilder buffer, TextView placeholder) {
        this.activity = activity;
        this.question = question;
        this.buffer = buffer;
        this.placeholder = placeholder;
    }

    @Override
    public final void run() {
        AskPanelActivity activity = this.activity;
        Object result;
        try {
            BobaClient api = activity.api;
            if (api == null) {
                Objects2.throwUninitialized("api");
                throw null;
            }
            result = api.askQuestion(question, activity.characterId, activity.chatId,
                    chat -> activity.handler.post(new TaskRunnable(activity, 1, new ResultHolder(chat))),
                    delta -> onDelta((String) delta));
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        activity.handler.post(new DispatchRunnable(activity, result, placeholder, question, 0));
    }

    /**
     * Called on the executor with each piece of the answer as it streams in.
     */
    public final void onDelta(String delta) {
        // The buffer is filled here and read on the main thread.
        synchronized (buffer) {
            buffer.append(delta);
        }
        activity.handler.post(this::showPartial);
    }

    /** Shows the text streamed so far; runs on the main thread. */
    public final void showPartial() {
        synchronized (buffer) {
            placeholder.setText(buffer.toString());
        }
        activity.scrollToBottom();
    }
}
