package unnamed;

/** A load of data of a given type from dataSource; result is what it loaded, once done. */
public final class TrackRequest implements Track {
    public final long taskId;
    public final DataSpec dataSource;
    public final int type;
    public Object result;

    public TrackRequest(DataSpec dataSource, int type) {
        this.taskId = LoadEvent.idSource.getAndIncrement();
        this.dataSource = dataSource;
        this.type = type;
    }
}
