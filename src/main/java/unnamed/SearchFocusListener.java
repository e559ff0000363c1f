package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * Forwards focus changes to the listener in searchView.mOnQueryTextFocusChangeListener, if one is
 * set, reporting searchView instead of the view that changed focus.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final SearchView searchView;

    public SearchFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchView searchView = this.searchView;
        View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
        if (listener != null) {
            listener.onFocusChange(searchView, hasFocus);
        }
    }
}
