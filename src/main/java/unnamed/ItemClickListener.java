package unnamed;

import android.view.View;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A click on a view that stands for one item. kind 1 mode tabs, 2 avatar chips and 3 suggestions
 * run their Handle; kind 4, a community voice tile, selects that character and closes the panel.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final BobaKeyboardService service;
    public final Object target;
    public final int kind;

    public ItemClickListener(BobaKeyboardService service, Object target, int kind) {
        this.service = service;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            service.selectCharacter((CharacterInfo) target);
            service.communityPanel = false;
            service.refreshKeyboard();
            return;
        }
        ((Handle) target).invoke();
    }
}
