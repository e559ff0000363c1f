package unnamed;

import android.view.View;

import ng.boba.keyboard.BobaKeyboardService;

// An emoji category tab: shows that category (-1 is the recent emoji).
public final class CategoryClickListener implements View.OnClickListener {
    public final BobaKeyboardService service;
    public final int index;

    public CategoryClickListener(BobaKeyboardService service, int index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        service.categoryIndex = index;
        service.refreshKeyboard();
    }
}
