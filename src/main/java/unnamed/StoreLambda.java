package unnamed;

import android.util.Log;

/** The data store's callbacks: kind 0 answers a corrupt file with empty preferences, kind 1 lists no migrations. */
public final class StoreLambda implements ResultFunction {
    public final PreferenceStore store;
    public final int kind;

    public StoreLambda(PreferenceStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object onResult(Object value) {
        if (this.kind == 0) {
            Log.w("PreferenceStore", "Corrupted data store " + this.store.name + ", starting empty.", (Throwable) value);
            return new Preferences(java.util.Collections.emptyMap());
        }
        return EmptyItems.INSTANCE;
    }
}
