package unnamed;

import android.view.View;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Runs a button's action on click. kind tells the callers apart: 0 toggle and chip buttons, 1 keys
 * (createKeyButton), 2 option rows, 3 menu items, 4 top-bar action keys.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final BobaKeyboardService service;
    public final Handle action;
    public final int kind;

    public ActionClickListener(BobaKeyboardService service, Handle action, int kind) {
        this.service = service;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            // A key's touches go to KeyTouchListener, so a click reaches a key only from
            // accessibility services; it gets the same feedback as a touch.
            service.keyFeedback(view);
        } else if (kind == 3) {
            // Menu items sit in the service's popup, which closes before the action runs.
            service.dismissPopup();
        }
        action.invoke();
    }
}
