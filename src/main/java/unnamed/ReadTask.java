package unnamed;

import java.util.concurrent.Callable;

/** Reads one key from the store's preferences; an absent key gives the default value. */
public final class ReadTask implements Callable {
    public final PreferenceStore store;
    public final PreferenceKey key;
    public final Object defaultValue;
    public final Object completion;

    public ReadTask(PreferenceStore store, PreferenceKey key, Object defaultValue, Object completion) {
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
        this.completion = completion;
    }

    @Override
    public Object call() {
        Object value = this.store.dataStore.data().get(this.key);
        return value != null ? value : this.defaultValue;
    }
}
