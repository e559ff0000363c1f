package unnamed;

import android.content.Context;
import android.util.SparseArray;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;

/**
 * The platform views controller: view factories registered by view type, the platform views made
 * so far by id, the context whose display density scales touches, and the engine's FlutterJNI
 * while one is attached.
 */
public final class PlatformViews {
    public final Registry registry = new Registry();
    public final SparseArray views = new SparseArray();
    public final Context context;
    public FlutterJNI flutterJni;

    public PlatformViews(Context context) {
        this.context = context;
    }

    /**
     * View factories by view type.
     */
    public static final class Registry {
        public final HashMap<String, Object> factories = new HashMap<>();
    }
}
