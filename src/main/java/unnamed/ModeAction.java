package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * kind 2: a mode tab (Voice note, Ask) switches to its mode. kind 1: a banner's action button
 * closes the banner and runs the action.
 */
public final class ModeAction implements Handle {
    public final InputMode mode;
    public final int kind;
    public final BobaKeyboardService service;
    public final Handle action;

    public ModeAction(InputMode mode, int kind, BobaKeyboardService service) {
        this.mode = mode;
        this.kind = kind;
        this.service = service;
        this.action = null;
    }

    public ModeAction(BobaKeyboardService service, int kind, Handle action) {
        this.mode = null;
        this.kind = kind;
        this.service = service;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService service = this.service;
        if (kind == 1) {
            service.handler.removeCallbacks(service.hideBanner);
            service.bannerText = null;
            service.bannerAction = null;
            action.invoke();
            service.refreshKeyboard();
            return UnitValue.INSTANCE;
        }
        if (service.searchMode) {
            service.exitSearch(false);
        }
        service.inputMode = mode;
        // Entering the voice-note or Ask mode fetches the characters (ServiceTask 8), as Ask opened
        // from the app does in onStartInputView.
        if (service.inputMode == InputMode.PHRASE || service.inputMode == InputMode.ASK) {
            service.networkExecutor.execute(new ServiceTask(service, 8));
        }
        service.pendingCorrection = null;
        // Shift follows where the letters now go: the buffer's text, or the field's caps mode.
        if (service.isPhraseMode()) {
            service.afterBufferChange();
        } else {
            service.updateCurrentWord();
            service.updateAutoCapitalize();
        }
        service.refreshKeyboard();
        return UnitValue.INSTANCE;
    }
}
