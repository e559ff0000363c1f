/*
 * Holds two kinds of preference storage in one class. One is a named store backed by a preferences
 * data store, read and updated by blocking on coroutine tasks. The other is a process-wide sign-in
 * store over a SharedPreferences file, read under a lock. The public constructor builds the first
 * kind, and getInstance builds and caches the second.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PreferenceStore {
    public final String name;
    public final PreferencesDataStore dataStore;
    public final ThreadLocal threadSession;
    public static final PropertyRef[] DATA_STORE_PROPERTIES = new PropertyRef[]{new PropertyReferenceImpl(NoReceiver.INSTANCE, PreferenceStore.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0)};

    public PreferenceStore(Context context, String name) {
        context.getClass();
        this.name = name;
        this.threadSession = new ThreadLocal();
        // The data store comes from a delegate keyed by DATA_STORE_PROPERTIES[0] and is resolved
        // once for this context. Both StoreLambda instances are given this store.
        this.dataStore = DataStoreFactory.createDelegate(name, new ConfigHolder(19, new StoreLambda(this, 0)), new StoreLambda(this, 1), 8).getValue(context, DATA_STORE_PROPERTIES[0]);
    }

    // Sign-in storage: the saved account and options, in the sign-in preferences file.
    private static final Lock instanceLock = new ReentrantLock();
    private static PreferenceStore signInStore;
    public final Lock lock = new ReentrantLock();
    public SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.name = null;
        this.dataStore = null;
        this.threadSession = null;
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /** The one sign-in store, made from the application context on first use. */
    public static PreferenceStore getInstance(Context context) {
        context.getClass();
        instanceLock.lock();
        try {
            if (signInStore == null) {
                // The application context is preferred when present, so the cached store keeps
                // that context rather than the one passed in. Holding instanceLock means
                // concurrent first calls still create only one instance.
                signInStore = new PreferenceStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return signInStore;
        } finally {
            instanceLock.unlock();
        }
    }

    /** The saved value, or null. */
    public final String get(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public static String keyFor(String prefix, String id) {
        return prefix + ":" + id;
    }

    /** The saved default account, as saved, or null when no one is signed in. */
    public final String loadDefaultAccount() {
        String id = get("defaultGoogleSignInAccount");
        // The account is stored under the prefix plus ":" plus the default id, so the id "42"
        // reads the key "googleSignInAccount:42". A missing or empty id means no one is signed in.
        if (id == null || id.isEmpty()) {
            return null;
        }
        return get(keyFor("googleSignInAccount", id));
    }

    public final void updateData(final ResultFunction transform) {
        // Blocks the calling thread until the UpdateTask finishes, applying transform to the
        // stored data.
        Coroutines.runBlocking(EmptyContext.INSTANCE, new UpdateTask(this, transform, null, 8));
    }

    public final Object readKeyValue(final PreferenceKey key, final Long defaultValue) {
        key.getClass();
        // Blocks the calling thread until the ReadTask finishes and returns its result, with
        // defaultValue passed along for a missing key. The key must be non-null.
        return Coroutines.runBlocking(EmptyContext.INSTANCE, new ReadTask(this, key, defaultValue, null));
    }
}
