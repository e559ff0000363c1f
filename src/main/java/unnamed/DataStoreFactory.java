/*
 * Creates one preferences data store per delegate on the first getValue call, then hands back that
 * same instance. The file path comes from the application context's files directory and the
 * delegate's name, and the migrations are produced once, from that context, when the store is
 * built. getValue is synchronized, so concurrent first calls still create only one store.
 */
package unnamed;

import android.content.Context;
import java.io.File;
import java.util.List;

/** Delegate that creates a context's preferences data store on first use and keeps it. */
public final class DataStoreFactory {
    public final String name;
    public final ConfigHolder corruptionHandler;
    public final ResultFunction produceMigrations;
    private PreferencesDataStore instance;

    public DataStoreFactory(String name, ConfigHolder corruptionHandler, ResultFunction produceMigrations) {
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
    }

    public static DataStoreFactory createDelegate(String name, ConfigHolder corruptionHandler, ResultFunction produceMigrations, int defaultsMask) {
        return new DataStoreFactory(name, corruptionHandler, produceMigrations);
    }

    /** The store in files/datastore/name.preferences_pb of the application context. */
    public synchronized PreferencesDataStore getValue(Context context, PropertyRef property) {
        // Only the first call builds the store; later calls return it even when they pass a
        // different context.
        if (this.instance == null) {
            // Falls back to the given context when it has no application context.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            File file = new File(new File(app.getFilesDir(), "datastore"), this.name + ".preferences_pb");
            this.instance = new PreferencesDataStore(file, this.corruptionHandler, (List) this.produceMigrations.onResult(app));
        }
        return this.instance;
    }
}
