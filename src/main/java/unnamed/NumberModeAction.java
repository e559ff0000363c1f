package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * The bottom-left mode key: from letters to the ?123 page; from any other page back to the
 * letters, or to the numpad in number and phone fields.
 */
public final class NumberModeAction implements Handle {
    public final BobaKeyboardService service;
    public final boolean numeric;

    public NumberModeAction(BobaKeyboardService service, boolean numeric) {
        this.service = service;
        this.numeric = numeric;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService service = this.service;
        if (service.keyMode == KeyMode.LETTERS) {
            service.keyMode = KeyMode.SYMBOLS;
        } else {
            service.keyMode = numeric ? KeyMode.NUMPAD : KeyMode.LETTERS;
        }
        service.refreshKeyboard();
        return UnitValue.INSTANCE;
    }
}
