package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A pick in one of the keyboard's lists. Kind 0 (first = voice id, second = voice name) makes that
 * cloned voice the one that speaks translated notes. Kind 1 (first = a CharacterInfo) hands the
 * character to the strip's onPick.
 */
public final class PickAction implements Handle {
    public final Object first;
    public final Object second;
    public final BobaKeyboardService service;
    public final ArgHandle onPick;
    public final int kind;

    public PickAction(String id, String name, BobaKeyboardService service, int kind) {
        this.first = id;
        this.second = name;
        this.service = service;
        this.onPick = null;
        this.kind = kind;
    }

    public PickAction(BobaKeyboardService service, CharacterInfo character, ArgHandle onPick) {
        this.first = character;
        this.second = null;
        this.service = service;
        this.onPick = onPick;
        this.kind = 1;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            BobaKeyboardService.saveVoice(service, (String) first, (String) second);
            return UnitValue.INSTANCE;
        }
        return onPick.invoke(first);
    }
}
