package unnamed;

import android.view.View;

import ng.boba.keyboard.AskPanelActivity;

/**
 * The Ask window's deferred work, chosen by code. 0 runs on the main thread once the recorder
 * calls back; 1 (the chat list) and 2 (the open chat's messages) run on the executor and post
 * what they got to the handler; 3 scrolls the answers to the end.
 */
public final class PanelRunnable implements Runnable {
    public final AskPanelActivity activity;
    public final int code;

    public PanelRunnable(AskPanelActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        AskPanelActivity activity = this.activity;
        switch (code) {
            case 0:
                // The recorder ends itself at its time limit; a recording the user already
                // stopped is left alone.
                if (activity.recorder.recording) {
                    activity.stopVoiceInput();
                }
                return;
            case 1:
            case 2: {
                // Failures, including a missing api, are wrapped so a result is always posted.
                Object result;
                try {
                    BobaClient api = activity.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    result = code == 1 ? api.listConversations(30) : api.listMessages(activity.chatId);
                } catch (Throwable e) {
                    result = new ErrorResult(e);
                }
                activity.handler.post(new ActivityResultPoster(activity, result, code == 1 ? 0 : 2));
                return;
            }
            default:
                activity.answerScroll.fullScroll(View.FOCUS_DOWN);
        }
    }
}
