package unnamed;

import java.util.ArrayList;

/**
 * A row of choice views (TextViews) and the index of the chosen one, drawn by
 * BobaKeyboardService.highlightTabs.
 */
public final class TabState {
    public final ArrayList tabs;
    public int selected;

    public TabState(ArrayList tabs) {
        this.tabs = tabs;
    }
}
