package unnamed;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Applies a network result on the main thread, by kind; the result is a value or an ErrorResult.
 * 0 (first = result, second = service): the Ask chat list. 1 (first = result, second = service):
 * the top community voices. 3 (first = service, second = result): a dictation's transcript, a
 * ValuePair of text and balance, whose text goes into the buffer.
 */
public final class ResultPoster implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public ResultPoster(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BobaKeyboardService service = (BobaKeyboardService) second;
                Throwable error = ResultUnwrapper.exceptionOrNull(first);
                if (error != null) {
                    service.showingChats = false;
                    service.refreshKeyboard();
                    service.handleApiError("Couldn't load your chats.", error);
                    return;
                }
                service.chatList = (List) first;
                service.refreshKeyboard();
                return;
            }
            case 1: {
                BobaKeyboardService service = (BobaKeyboardService) second;
                Throwable error = ResultUnwrapper.exceptionOrNull(first);
                if (error != null) {
                    // The character strip's errors (TaskRunnable case 8) are told apart the same way.
                    service.topVoicesError = (error instanceof ApiException) ? error.getMessage()
                            : (error instanceof SocketTimeoutException || error instanceof ConnectException
                                    || error instanceof UnknownHostException
                                    ? "Can't reach the server - check your internet." : "Couldn't load community voices.");
                } else {
                    List voices = (List) first;
                    service.topVoices = voices;
                    service.topVoicesFetchedAt = System.currentTimeMillis();
                    service.topVoicesError = null;
                    service.prefetchCharacters(voices);
                }
                if (service.communityPanel) {
                    service.refreshKeyboard();
                }
                return;
            }
            default: {
                BobaKeyboardService service = (BobaKeyboardService) first;
                service.transcribing = false;
                Throwable error = ResultUnwrapper.exceptionOrNull(second);
                if (error != null) {
                    service.refreshPanel();
                    service.handleApiError("Couldn't write down what you said.", error);
                    return;
                }
                String text = (String) ((ValuePair) second).first;
                if (StringHelpers.isBlank(text)) {
                    service.refreshPanel();
                    service.toast("Didn't catch that - hold on a bit longer.");
                    return;
                }
                // One space between what is typed and what is dictated, as in the Ask window.
                int position = service.cursorPosition();
                if (position > 0 && !Character.isWhitespace(service.buffer.charAt(position - 1))) {
                    text = " " + text;
                }
                service.insertText(text);
                service.pendingCorrection = null;
                service.afterBufferChange();
                return;
            }
        }
    }
}
