package unnamed;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * A letter key's long press: shows the key's alternates (keyAlternates) in a popup over the key.
 * The popup is the service's popup, and popupTarget holds its choices; KeyTouchListener moves the
 * choice with the finger and types it on release.
 */
public final class AlternatesAction implements ArgHandle {
    public final BobaKeyboardService service;
    public final String alternates;
    public final char key;

    public AlternatesAction(BobaKeyboardService service, String alternates, char key) {
        this.service = service;
        this.alternates = alternates;
        this.key = key;
    }

    // Each alternate is one character with any combining marks after it, so "g\u0300" stays one
    // choice.
    public static ArrayList split(String text) {
        ArrayList parts = new ArrayList();
        int i = 0;
        while (i < text.length()) {
            int end = i + Character.charCount(text.codePointAt(i));
            while (end < text.length() && Character.getType(text.codePointAt(end)) == Character.NON_SPACING_MARK) {
                end += Character.charCount(text.codePointAt(end));
            }
            parts.add(text.substring(i, end));
            i = end;
        }
        return parts;
    }

    @Override
    public final Object invoke(Object anchor) {
        BobaKeyboardService service = this.service;
        View keyView = (View) anchor;
        // Alternates follow the key's case: a shifted letter shows upper-case choices.
        boolean upper = service.applyCase(key) != key;
        LinearLayout row = new LinearLayout(service);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(service.dp(4), service.dp(4), service.dp(4), service.dp(4));
        row.setBackground(BobaKeyboardService.roundedBackground(service.dp(12), service.theme.modKeyColor));
        row.setElevation(service.dp(4));
        ArrayList tabs = new ArrayList();
        for (Object part : split(alternates)) {
            String label = (String) part;
            TextView view = new TextView(service);
            view.setText(upper ? label.toUpperCase(Locale.ROOT) : label);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
            view.setGravity(Gravity.CENTER);
            row.addView(view, new LinearLayout.LayoutParams(service.dp(40), service.dp(48)));
            tabs.add(view);
        }
        TabState state = new TabState(tabs);
        service.highlightTabs(state);
        row.measure(0, 0);
        PopupWindow window = new PopupWindow(row, WRAP_CONTENT, WRAP_CONTENT, false);
        // The finger stays on the key, so the popup takes no touches of its own.
        window.setTouchable(false);
        window.setClippingEnabled(false);
        window.setAnimationStyle(0);
        window.showAsDropDown(keyView, 0, -keyView.getHeight() - row.getMeasuredHeight());
        service.popup = window;
        service.popupTarget = state;
        return UnitValue.INSTANCE;
    }
}
