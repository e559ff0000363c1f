/*
 * Describes a media timeline with exactly one period, identified by the shared DEFAULT_UID, and
 * one window over it. All timing values are fixed at construction. getPeriod fills the caller's
 * PeriodInfo in place and returns it, so one object can be reused across lookups. Any uid other
 * than DEFAULT_UID yields null and leaves the passed object untouched.
 */
package unnamed;

/** A timeline of one window holding one period, whose uid is DEFAULT_UID. */
public final class SinglePeriodTimelineInfo extends MediaTimeline {
    /**
     * Compared with equals, which for a plain Object is identity, so only this exact instance
     * matches.
     */
    public static final Object DEFAULT_UID = new Object();
    public final long presentationStartTimeMs;
    public final long windowStartTimeMs;
    public final long periodDurationUs;
    public final long windowDurationUs;
    public final long windowPositionInPeriodUs;
    public final long windowDefaultStartPositionUs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final boolean isLive;
    public final Object manifest;
    public final MediaItemSpec mediaItem;
    public final Object liveConfiguration;

    public SinglePeriodTimelineInfo(long presentationStartTimeMs, long windowStartTimeMs, long periodDurationUs, long windowDurationUs, long windowPositionInPeriodUs, long windowDefaultStartPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, Object manifest, MediaItemSpec mediaItem, Object liveConfiguration) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.periodDurationUs = periodDurationUs;
        this.windowDurationUs = windowDurationUs;
        this.windowPositionInPeriodUs = windowPositionInPeriodUs;
        this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        this.mediaItem = mediaItem;
        this.liveConfiguration = liveConfiguration;
    }

    @Override
    public boolean isEmpty() {
        // The single period is always there, so the timeline is never empty.
        return false;
    }

    @Override
    public PeriodInfo getPeriod(Object uid, PeriodInfo period) {
        // DEFAULT_UID.equals(uid) is false for a null uid, so null also returns null here.
        if (!DEFAULT_UID.equals(uid)) {
            return null;
        }
        period.uid = DEFAULT_UID;
        period.durationUs = this.periodDurationUs;
        // The window starts windowPositionInPeriodUs into the period.
        period.offsetUs = -this.windowPositionInPeriodUs;
        // Example: a windowPositionInPeriodUs of 2,000,000 gives offsetUs -2,000,000.
        return period;
    }
}
