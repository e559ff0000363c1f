package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * What a pick does, by kind. 2: the phrase strip's character becomes the selected (and saved)
 * one. 3: the Ask strip's character (null for Boba itself) becomes the one asked. Both leave a
 * search in progress. 4: the community panel reports where it came to rest (its scroll x), which is
 * kept so the panel reopens there.
 */
public final class SelectCharacterListener implements ArgHandle {
    public final BobaKeyboardService service;
    public final int kind;

    public SelectCharacterListener(BobaKeyboardService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        BobaKeyboardService service = this.service;
        switch (kind) {
            case 4:
                service.communityScrollX = (Integer) arg;
                return UnitValue.INSTANCE;
            case 3:
                service.askCharacter = (CharacterInfo) arg;
                break;
            default:
                service.selectCharacter((CharacterInfo) arg);
                break;
        }
        if (service.searchMode) {
            service.exitSearch(false);
        }
        service.refreshKeyboard();
        return UnitValue.INSTANCE;
    }
}
