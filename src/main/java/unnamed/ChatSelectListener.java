package unnamed;

import android.view.View;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Opens a past Ask chat from the chat list: it becomes the current chat (with its character, if
 * the strip knows it) and its messages load in the background (ConversationTask kind 1).
 */
public final class ChatSelectListener implements View.OnClickListener {
    public final BobaKeyboardService service;
    public final AskChat chat;
    public final CharacterInfo character;

    public ChatSelectListener(BobaKeyboardService service, AskChat chat, CharacterInfo character) {
        this.service = service;
        this.chat = chat;
        this.character = character;
    }

    @Override
    public void onClick(View view) {
        BobaKeyboardService service = this.service;
        service.currentChat = chat;
        service.askCharacter = character;
        service.showingChats = false;
        service.chatActive = true;
        service.loadingChat = true;
        service.chatMessages.clear();
        service.refreshKeyboard();
        service.networkExecutor.execute(new ConversationTask(service, chat, 1));
    }
}
