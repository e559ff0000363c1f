package unnamed;

/**
 * The one Crashlytics instance, holding its core.
 */
public final class CrashlyticsAccess {
    public static CrashlyticsAccess instance;

    public final ReportingCore core = new ReportingCore();

    public static synchronized CrashlyticsAccess getInstance() {
        if (instance == null) instance = new CrashlyticsAccess();
        return instance;
    }
}
