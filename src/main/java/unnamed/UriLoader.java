package unnamed;

import android.net.Uri;

/** Loads content from a uri; loading is true while a load is pending. */
public abstract class UriLoader {
    public boolean loading;

    public abstract void load(Uri uri);
}
