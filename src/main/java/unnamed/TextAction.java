/*
 * Runs one of three text actions for the keyboard service, chosen by kind; kinds 1 and 2 only pass
 * the text on to the service. Kind 0 replaces service.currentWord with the suggestion, either in
 * the service's own phrase buffer or, outside phrase mode, through the editor's input connection,
 * then runs the matching refresh step.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * kind 0: a suggestion replaces the word before the cursor, followed by a space, and is learned.
 * kind 1: the Ask reply is typed into the field. kind 2: the Ask reply is copied.
 */
public final class TextAction implements Handle {
    public final BobaKeyboardService service;
    public final String text;
    public final int kind;

    public TextAction(BobaKeyboardService service, String text, int kind) {
        this.service = service;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService service = this.service;
        String text = this.text;
        if (kind == 1) {
            service.typeText(text);
            return UnitValue.INSTANCE;
        }
        if (kind == 2) {
            service.copyToClipboard(text);
            return UnitValue.INSTANCE;
        }
        String word = service.currentWord;
        SpellSuggester dictionary = service.dictionary;
        if (dictionary != null) {
            dictionary.learnWord(text);
        }
        service.pendingCorrection = null;
        if (service.isPhraseMode()) {
            int position = service.cursorPosition();
            // The word is taken to end at the cursor; max keeps start at 0 if the word is longer
            // than the text before it. Example: cursor 7 and word "helo" delete characters 3 to 7.
            int start = Math.max(0, position - word.length());
            service.buffer.delete(start, position);
            // A cursor of -1 means at the end and stays so; any other cursor is set to where the
            // deleted word began.
            if (service.cursor >= 0) {
                service.cursor = start;
            }
            service.insertText(text + " ");
            service.afterBufferChange();
            return UnitValue.INSTANCE;
        }
        InputConnection connection = service.getCurrentInputConnection();
        if (connection != null) {
            // Deletes word.length() characters before the cursor; the 1 in commitText puts the
            // cursor after the inserted text and its space.
            connection.deleteSurroundingText(word.length(), 0);
            connection.commitText(text + " ", 1);
        }
        service.afterInput();
        return UnitValue.INSTANCE;
    }
}
