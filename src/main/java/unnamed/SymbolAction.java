package unnamed;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;

/**
 * Runs one key or panel action chosen by id against the captured service. Every branch returns
 * UnitValue.INSTANCE.
 */
public final class SymbolAction implements Handle {
    public final int id;
    public final BobaKeyboardService service;

    public SymbolAction(BobaKeyboardService bobaKeyboardService, int i) {
        this.id = i;
        this.service = bobaKeyboardService;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService bobaKeyboardService = this.service;
        UnitValue unit = UnitValue.INSTANCE;
        // SYMBOLS is the default page: cases 10 and 16 both fall back to it.
        SymbolPage symbols = SymbolPage.SYMBOLS;
        switch (this.id) {
            case 0:
                bobaKeyboardService.confirmVisible = true;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 1:
                bobaKeyboardService.loading = true;
                bobaKeyboardService.loadResult = null;
                bobaKeyboardService.refreshKeyboard();
                bobaKeyboardService.executor.execute(new ServiceTask(bobaKeyboardService, 0));
                return unit;
            case 2:
                bobaKeyboardService.conversation = null;
                bobaKeyboardService.character = null;
                // Leaving the conversation also clears the selected character and items, hides the
                // confirmation and empties the buffer.
                bobaKeyboardService.selectedItems.clear();
                bobaKeyboardService.confirmVisible = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 3:
                bobaKeyboardService.exitSearch(true);
                return unit;
            case 4:
                bobaKeyboardService.handleBackspace();
                return unit;
            case 5:
                bobaKeyboardService.inputMode = InputMode.KEYS;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 6:
                bobaKeyboardService.typeChar(' ');
                return unit;
            case 7:
                bobaKeyboardService.loadSidePanel(true);
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 8:
                // Caps lock toggles and shift is set to match it, so both are on or both are off.
                bobaKeyboardService.shifted = bobaKeyboardService.capsLocked ^= true;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 9:
                // While caps is locked, shift clears both flags. Otherwise it toggles only the
                // one-shot shift.
                if (bobaKeyboardService.capsLocked) {
                    bobaKeyboardService.capsLocked = false;
                    bobaKeyboardService.shifted = false;
                } else {
                    bobaKeyboardService.shifted ^= true;
                }
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 10:
                // Flips between SYMBOLS and SYMBOLS2. Any other page goes to SYMBOLS.
                bobaKeyboardService.symbolPage = bobaKeyboardService.symbolPage == symbols ? SymbolPage.SYMBOLS2 : symbols;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 11:
                bobaKeyboardService.switchInputMethod();
                return unit;
            case 12:
                bobaKeyboardService.performEnter();
                return unit;
            case 13: {
                Conversation conversation = bobaKeyboardService.conversation;
                // Without a conversation, nothing is queued.
                if (conversation != null) {
                    bobaKeyboardService.executor.execute(new ConversationTask(bobaKeyboardService, conversation, 0));
                }
                return unit;
            }
            case 14:
                bobaKeyboardService.confirmVisible = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 15:
                bobaKeyboardService.conversation = null;
                bobaKeyboardService.character = null;
                bobaKeyboardService.selectedItems.clear();
                bobaKeyboardService.confirmVisible = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 16:
                bobaKeyboardService.symbolPage = symbols;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 17:
                bobaKeyboardService.typeChar(' ');
                return unit;
            case 18:
                bobaKeyboardService.switchInputMethod();
                return unit;
            case 19:
                bobaKeyboardService.performEnter();
                return unit;
            case 20: {
                ApiClient api = bobaKeyboardService.api;
                if (api == null) {
                    Objects2.throwUninitialized("api");
                    throw null;
                }
                // An api that isn't ready reports unavailability instead of opening the ask panel.
                if (!api.isReady()) {
                    bobaKeyboardService.onApiUnavailable();
                } else {
                    EditorInfo editorInfo = bobaKeyboardService.getCurrentInputEditorInfo();
                    // targetPackage is null when no editor is attached. The extra is still put,
                    // with a null value.
                    String targetPackage = editorInfo != null ? editorInfo.packageName : null;
                    Intent intent = new Intent(bobaKeyboardService, AskPanelActivity.class).addFlags(268435456)
                            .putExtra("fromKeyboard", true).putExtra("targetPackage", targetPackage);
                    Conversation conversation = bobaKeyboardService.conversation;
                    // conversationId is put as null when there is no conversation.
                    Intent withConversation = intent.putExtra("conversationId", conversation != null ? conversation.id : null);
                    // The conversation's character wins over the selected character.
                    Conversation current = bobaKeyboardService.conversation;
                    String characterId = null;
                    String conversationCharacterId;
                    if (current != null && (conversationCharacterId = current.characterId) != null) {
                        characterId = conversationCharacterId;
                    } else {
                        CharacterInfo character = bobaKeyboardService.character;
                        if (character != null) {
                            characterId = character.id;
                        }
                    }
                    bobaKeyboardService.startActivity(withConversation.putExtra("characterId", characterId));
                }
                return unit;
            }
            case 21:
                bobaKeyboardService.menuOpen = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 22:
                bobaKeyboardService.moreOpen = false;
                bobaKeyboardService.menuOpen = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            default:
                // Calls saveVoice with empty strings for both values.
                BobaKeyboardService.saveVoice(bobaKeyboardService, "", "");
                return unit;
        }
    }
}
