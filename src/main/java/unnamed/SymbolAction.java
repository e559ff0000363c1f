/*
 * Runs one keyboard-service action from a second set, chosen by the id given at construction:
 * keys, shift and symbol modes, the chat and Ask conversation, and closing panels. Each case
 * changes service fields, most then call refreshKeyboard, and conversation and chat loads go to
 * networkExecutor. invoke returns UnitValue.INSTANCE in every case.
 */
package unnamed;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;

public final class SymbolAction implements Handle {
    /**
     * 0 to 22 have cases; any other value calls saveVoice with two empty strings in the default
     * branch.
     */
    public final int id;
    public final BobaKeyboardService service;

    public SymbolAction(BobaKeyboardService service, int id) {
        this.id = id;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService bobaKeyboardService = this.service;
        UnitValue unit = UnitValue.INSTANCE;
        KeyMode symbols = KeyMode.SYMBOLS;
        switch (this.id) {
            case 0:
                bobaKeyboardService.chatActive = true;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 1:
                // Same steps as the default case of ServiceAction: shows the chat list, clears the
                // old one, refreshes, then loads it with ServiceTask 0.
                bobaKeyboardService.showingChats = true;
                bobaKeyboardService.chatList = null;
                bobaKeyboardService.refreshKeyboard();
                bobaKeyboardService.networkExecutor.execute(new ServiceTask(bobaKeyboardService, 0));
                return unit;
            case 2:
                bobaKeyboardService.currentChat = null;
                bobaKeyboardService.askCharacter = null;
                // Leaving the conversation also clears the Ask character and the messages, closes the
                // chat and empties the buffer.
                bobaKeyboardService.chatMessages.clear();
                bobaKeyboardService.chatActive = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 3:
                bobaKeyboardService.exitSearch(true);
                return unit;
            case 4:
                bobaKeyboardService.sendAsk();
                return unit;
            case 5:
                bobaKeyboardService.inputMode = InputMode.KEYS;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 6:
                // Cases 6 and 17, 11 and 18, and 12 and 19 behave the same.
                bobaKeyboardService.handleCharacter(' ');
                return unit;
            case 7:
                bobaKeyboardService.refreshCommunityVoices(true);
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 8:
                // The compound assignment flips capsLocked and copies its new value into shifted:
                // from false both become true, and from true both become false.
                bobaKeyboardService.shifted = bobaKeyboardService.capsLocked ^= true;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 9:
                // With caps lock on, one press turns off both caps lock and shift; otherwise only
                // shift flips.
                if (bobaKeyboardService.capsLocked) {
                    bobaKeyboardService.capsLocked = false;
                    bobaKeyboardService.shifted = false;
                } else {
                    bobaKeyboardService.shifted ^= true;
                }
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 10:
                // SYMBOLS moves to SYMBOLS2, and any other mode, SYMBOLS2 included, moves to
                // SYMBOLS.
                bobaKeyboardService.keyMode = bobaKeyboardService.keyMode == symbols ? KeyMode.SYMBOLS2 : symbols;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 11:
                bobaKeyboardService.showInputMethodPicker();
                return unit;
            case 12:
                bobaKeyboardService.handleEnter();
                return unit;
            case 13: {
                AskChat conversation = bobaKeyboardService.currentChat;
                // Nothing is loaded when no conversation is open.
                if (conversation != null) {
                    bobaKeyboardService.networkExecutor.execute(new ConversationTask(bobaKeyboardService, conversation, 0));
                }
                return unit;
            }
            case 14:
                // Closes the chat but keeps currentChat, askCharacter and the messages, unlike
                // cases 2 and 15.
                bobaKeyboardService.chatActive = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 15:
                // Same steps as case 2.
                bobaKeyboardService.currentChat = null;
                bobaKeyboardService.askCharacter = null;
                bobaKeyboardService.chatMessages.clear();
                bobaKeyboardService.chatActive = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 16:
                bobaKeyboardService.keyMode = symbols;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 17:
                bobaKeyboardService.handleCharacter(' ');
                return unit;
            case 18:
                bobaKeyboardService.showInputMethodPicker();
                return unit;
            case 19:
                bobaKeyboardService.handleEnter();
                return unit;
            case 20: {
                BobaClient api = bobaKeyboardService.api;
                if (api == null) {
                    Objects2.throwUninitialized("api");
                    throw null;
                }
                // Without credentials only the sign-in prompt is shown, and the Ask panel is not
                // opened.
                if (!api.hasCredentials()) {
                    bobaKeyboardService.showSignInPrompt();
                } else {
                    EditorInfo editorInfo = bobaKeyboardService.getCurrentInputEditorInfo();
                    // targetPackage is null when no editor is bound, and the extra is still added
                    // with that null.
                    String targetPackage = editorInfo != null ? editorInfo.packageName : null;
                    Intent intent = new Intent(bobaKeyboardService, AskPanelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("fromKeyboard", true).putExtra("targetPackage", targetPackage);
                    AskChat conversation = bobaKeyboardService.currentChat;
                    // conversationId is null when no conversation is open.
                    Intent withConversation = intent.putExtra("conversationId", conversation != null ? conversation.id : null);
                    // The conversation's character wins over the selected character.
                    AskChat current = bobaKeyboardService.currentChat;
                    String characterId = null;
                    String conversationCharacterId;
                    if (current != null && (conversationCharacterId = current.characterId) != null) {
                        characterId = conversationCharacterId;
                    } else {
                        CharacterInfo character = bobaKeyboardService.askCharacter;
                        if (character != null) {
                            characterId = character.id;
                        }
                    }
                    // characterId stays null when neither the conversation nor askCharacter
                    // supplies one.
                    bobaKeyboardService.startActivity(withConversation.putExtra("characterId", characterId));
                }
                return unit;
            }
            case 21:
                bobaKeyboardService.choosingVoice = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 22:
                bobaKeyboardService.translatePanel = false;
                bobaKeyboardService.choosingVoice = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            default:
                BobaKeyboardService.saveVoice(bobaKeyboardService, "", "");
                return unit;
        }
    }
}
