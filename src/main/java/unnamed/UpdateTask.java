/*
 * A Callable that runs one update of the store's data when called and returns whatever updateData
 * gives back for the transform.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Applies the transform to the store's preferences and gives the stored result. */
public final class UpdateTask implements Callable {
    public final PreferenceStore store;
    public final ResultFunction transform;
    public final Object completion;
    public final int flags;

    public UpdateTask(PreferenceStore store, ResultFunction transform, Object completion, int flags) {
        this.store = store;
        this.transform = transform;
        this.completion = completion;
        this.flags = flags;
    }

    @Override
    public Object call() {
        // The update runs on whichever thread calls call(), so the submitter chooses the thread.
        return this.store.dataStore.updateData(this.transform);
    }
}
