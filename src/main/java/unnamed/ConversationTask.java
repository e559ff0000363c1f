package unnamed;

import java.util.List;
import java.util.ListIterator;

import ng.boba.keyboard.BobaKeyboardService;

import org.json.JSONObject;

/**
 * Network work on one Ask chat, by kind. 0 (⚑) reports the chat's latest answer to the backend,
 * 1 loads the chat's messages; both run on the network executor and post a copy holding the
 * outcome (null on success of a report, else the list or an ErrorResult) whose run on the main
 * thread applies it: kind 2 for the report, 3 for the messages.
 */
public final class ConversationTask implements Runnable {
    public final BobaKeyboardService service;
    public final AskChat chat;
    public final Object result;
    public final int kind;

    public ConversationTask(BobaKeyboardService service, AskChat chat, int kind) {
        this(service, chat, null, kind);
    }

    public ConversationTask(BobaKeyboardService service, AskChat chat, Object result, int kind) {
        this.service = service;
        this.chat = chat;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = this.service;
        switch (kind) {
            case 0: {
                Object outcome;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    // The reported text is the chat's latest model answer, as the ⚑ button shows it.
                    String text = "";
                    List messages = service.chatMessages;
                    ListIterator iterator = messages.listIterator(messages.size());
                    while (iterator.hasPrevious()) {
                        ChatMessage message = (ChatMessage) iterator.previous();
                        if (message.role.equals("model")) {
                            text = message.text;
                            break;
                        }
                    }
                    api.requestJson("POST", StringHelpers.concat("/v1/conversations/", chat.id, "/report"),
                            new JSONObject().put("text", text));
                    outcome = null;
                } catch (Throwable failure) {
                    outcome = new ErrorResult(failure);
                }
                service.handler.post(new ConversationTask(service, chat, outcome, 2));
                return;
            }
            case 1: {
                Object outcome;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    outcome = api.listMessages(chat.id);
                } catch (Throwable failure) {
                    outcome = new ErrorResult(failure);
                }
                service.handler.post(new ConversationTask(service, chat, outcome, 3));
                return;
            }
            case 2: {
                Throwable error = ResultUnwrapper.exceptionOrNull(result);
                if (error != null) {
                    service.handleApiError("Couldn't send the report.", error);
                    return;
                }
                service.toast("Reported - thanks for telling us.");
                return;
            }
            default: {
                // A reply for a chat that is no longer open is dropped.
                if (service.currentChat != chat) {
                    return;
                }
                service.loadingChat = false;
                Throwable error = ResultUnwrapper.exceptionOrNull(result);
                if (error != null) {
                    service.chatActive = false;
                    service.currentChat = null;
                    service.refreshKeyboard();
                    service.handleApiError("Couldn't open the chat.", error);
                    return;
                }
                service.chatMessages.clear();
                service.chatMessages.addAll((List) result);
                service.refreshKeyboard();
                return;
            }
        }
    }
}
