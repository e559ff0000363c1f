package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

// A character key's tap: types the character in the current case.
public final class CharacterAction implements Handle {
    public final BobaKeyboardService service;
    public final char character;

    public CharacterAction(BobaKeyboardService service, char character) {
        this.service = service;
        this.character = character;
    }

    @Override
    public final Object invoke() {
        service.handleCharacter(service.applyCase(character));
        return UnitValue.INSTANCE;
    }
}
