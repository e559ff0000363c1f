package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The keyboard's Ask request, by kind. Kind 0 runs on the network executor: it streams the answer
 * to question (into reply) and posts the outcome, the answer or an ErrorResult, to DispatchRunnable
 * case 1. Kinds 1 and 2 run on the main thread while the stream goes on: 1 takes the conversation
 * the server opened (value, an AskChat) as the current chat, 2 appends a text delta (value) to
 * reply and redraws the chat.
 */
public final class AskRunnable implements Runnable {
    public final BobaKeyboardService service;
    public final Object value;
    public final String characterId;
    public final String chatId;
    public final ChatMessage reply;
    public final int kind;

    public AskRunnable(BobaKeyboardService service, Object value, String characterId, String chatId, ChatMessage reply, int kind) {
        this.service = service;
        this.value = value;
        this.characterId = characterId;
        this.chatId = chatId;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = this.service;
        switch (kind) {
            case 1:
                service.currentChat = (AskChat) value;
                return;
            case 2:
                reply.text = reply.text + value;
                service.refreshPanel();
                return;
            default: {
                String question = (String) value;
                Object answer;
                try {
                    BobaClient api = service.api;
                    if (api == null) {
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    answer = api.askQuestion(question, characterId, chatId,
                            chat -> service.handler.post(new AskRunnable(service, chat, null, null, reply, 1)),
                            delta -> service.handler.post(new AskRunnable(service, delta, null, null, reply, 2)));
                } catch (Throwable failure) {
                    answer = new ErrorResult(failure);
                }
                service.handler.post(new DispatchRunnable(service, answer, reply, question, 1));
                return;
            }
        }
    }
}
