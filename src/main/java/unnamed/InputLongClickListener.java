/*
 * Builds a horizontal edit menu and shows it in a PopupWindow just above the long-pressed input
 * bar view. onLongClick first closes any earlier popup, gives key feedback, fills the menu with
 * ServiceAction items, measures it, then places the window and stores it in service.popup so a
 * later dismissPopup can close it. Returning true consumes the long press.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A long press on the input bar's text opens a menu in the service's popup: Paste, and with text
 * in the buffer Copy, Cut and Clear.
 */
public final class InputLongClickListener implements View.OnLongClickListener {
    public final BobaKeyboardService service;

    public InputLongClickListener(BobaKeyboardService service) {
        this.service = service;
    }

    @Override
    public final boolean onLongClick(View view) {
        BobaKeyboardService service = this.service;
        service.dismissPopup();
        service.keyFeedback(view);
        LinearLayout menu = new LinearLayout(service);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackground(BobaKeyboardService.roundedBackground(service.dp(12), service.theme.modKeyColor));
        menu.setElevation(service.dp(4));
        BobaKeyboardService.addMenuItem(menu, service, "Paste", new ServiceAction(service, 10));
        if (service.buffer.length() > 0) {
            BobaKeyboardService.addMenuItem(menu, service, "Copy", new ServiceAction(service, 11));
            BobaKeyboardService.addMenuItem(menu, service, "Cut", new ServiceAction(service, 12));
            BobaKeyboardService.addMenuItem(menu, service, "Clear", new ServiceAction(service, 13));
        }
        // Measuring with unspecified specs gives the menu its natural size, whose height is needed
        // below to place the window.
        menu.measure(0, 0);
        PopupWindow window = new PopupWindow(menu, WRAP_CONTENT, WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        window.setClippingEnabled(false);
        // The drop-down sits under the view, so moving it up by the view's height plus the menu's
        // puts the menu's bottom on the view's top: a 40 px view and 30 px menu give -70.
        window.showAsDropDown(view, 0, -view.getHeight() - menu.getMeasuredHeight());
        service.popup = window;
        return true;
    }
}
