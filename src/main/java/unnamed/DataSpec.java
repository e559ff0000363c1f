package unnamed;

import android.net.Uri;

/** Where a load reads its data from. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
