package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Crashlytics core, which keeps on this machine what would be reported: custom and internal
 * keys, log lines stamped with their time since startTime, and the errors recorded, non-fatal or
 * fatal. Changes run on workers.common, in order.
 */
public final class ReportingCore {
    public final TaskClient workers = new TaskClient();
    public final long startTime = System.currentTimeMillis();
    public final HashMap<String, String> customKeys = new HashMap<>();
    public final HashMap<String, String> internalKeys = new HashMap<>();
    public final ArrayList<String> logs = new ArrayList<>();
    public final ArrayList<Throwable> nonFatalErrors = new ArrayList<>();
    public final ArrayList<Throwable> fatalErrors = new ArrayList<>();
    public SessionMetadata cache;
}
