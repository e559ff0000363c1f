// Stand-in for androidx.appcompat.widget.SearchView: only the members this project calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /** The listener told of the query field's focus changes, if one is set. */
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
    }
}
