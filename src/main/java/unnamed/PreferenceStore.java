package unnamed;

import android.content.Context;

public final class PreferenceStore {
    public final String name;
    public final PreferencesDataStore dataStore;
    public final ThreadLocal threadSession;
    public static final PropertyRef[] DATA_STORE_PROPERTIES = new PropertyRef[]{new PropertyReferenceImpl(ReferenceDefaults.NO_RECEIVER, PreferenceStore.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0)};

    public PreferenceStore(Context context, String name) {
        PreferencesDataStore dataStore;
        context.getClass();
        this.name = name;
        // Each thread gets its own slot in this ThreadLocal.
        this.threadSession = new ThreadLocal();
        dataStore = DataStoreFactory.createDelegate(name, new ConfigHolder(19, new StoreLambda(this, 0)), new StoreLambda(this, 1), 8).getValue(context, DATA_STORE_PROPERTIES[0]);
        this.dataStore = dataStore;
    }

    /**
     * Blocks the calling thread until the update coroutine finishes. Its result is discarded.
     */
    public final void updateData(final ResultFunction transform) {
        TaskResult job;
        final UpdateTask collectData = new UpdateTask(this, transform, null, 8);
        job = (TaskResult) Coroutines.runBlocking(EmptyContext.INSTANCE, collectData);
    }

    /**
     * Blocks the calling thread until the read completes. defaultValue is handed to the read task.
     */
    public final Object readKeyValue(final PreferenceKey key, final Long defaultValue) {
        key.getClass();
        final ReadTask collectKeyValue = new ReadTask(this, key, defaultValue, null);
        return Coroutines.runBlocking(EmptyContext.INSTANCE, collectKeyValue);
    }
}
