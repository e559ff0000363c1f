package unnamed;

/** A media source: prepared into a timeline, it creates and releases the periods played from it. */
public abstract class BaseMediaSourceImpl {
    /** The timeline last given to refreshSourceInfo, null before that. */
    public MediaTimeline timeline;

    public abstract MediaItemSpec getMediaItem();

    public abstract void prepareSourceInternal(TransferObserver listener);

    public abstract void releaseSourceInternal();

    public abstract void maybeThrowSourceInfoRefreshError();

    public abstract MediaPeriodSpec createPeriod(PeriodId id, BufferAllocator allocator, long startPositionUs);

    public abstract void releasePeriod(MediaPeriodSpec period);

    public abstract void updateMediaItem(MediaItemSpec mediaItem);

    public final void refreshSourceInfo(MediaTimeline timeline) {
        this.timeline = timeline;
    }
}
