/*
 * Holds one fixed snapshot of settings: every field is final and set once by the constructor, with
 * no checks or defaults applied here, so defaults come from the builder such as
 * SettingsV3Transform. expiresAtMillis is an absolute time in milliseconds, while cacheDuration is
 * in seconds.
 */
package unnamed;

/**
 * Crashlytics settings as read from the settings JSON, with when they expire.
 */
public final class Settings {
    /**
     * Absolute time in milliseconds, on the same scale as the Clock the builder was given.
     */
    public final long expiresAtMillis;
    public final int maxCustomExceptionEvents;
    public final int maxCompleteSessionsCount;
    public final boolean collectReports;
    public final boolean collectAnrs;
    public final boolean collectBuildIds;
    public final double onDemandUploadRatePerMinute;
    public final double onDemandBackoffBase;
    /**
     * Seconds per backoff step, used together with onDemandBackoffBase.
     */
    public final int onDemandBackoffStepDurationSeconds;
    /**
     * Seconds; the V3 builder multiplies it by 1000 when it derives the expiry.
     */
    public final int cacheDuration;
    public final int settingsVersion;

    public Settings(long expiresAtMillis, int maxCustomExceptionEvents, int maxCompleteSessionsCount, boolean collectReports, boolean collectAnrs, boolean collectBuildIds, double onDemandUploadRatePerMinute, double onDemandBackoffBase, int onDemandBackoffStepDurationSeconds, int cacheDuration, int settingsVersion) {
        this.expiresAtMillis = expiresAtMillis;
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
        this.maxCompleteSessionsCount = maxCompleteSessionsCount;
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
        this.collectBuildIds = collectBuildIds;
        this.onDemandUploadRatePerMinute = onDemandUploadRatePerMinute;
        this.onDemandBackoffBase = onDemandBackoffBase;
        this.onDemandBackoffStepDurationSeconds = onDemandBackoffStepDurationSeconds;
        this.cacheDuration = cacheDuration;
        this.settingsVersion = settingsVersion;
    }
}
