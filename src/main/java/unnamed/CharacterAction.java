package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

// A character key's tap: types the character in the current case.
public final class CharacterAction implements Handle {
    public final BobaKeyboardService service;
    public final char c;

    public CharacterAction(BobaKeyboardService service, char c) {
        this.service = service;
        this.c = c;
    }

    @Override
    public final Object invoke() {
        service.handleCharacter(service.applyCase(c));
        return UnitValue.INSTANCE;
    }
}
