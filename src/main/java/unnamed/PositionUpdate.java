package unnamed;

/** A playback state from the player's thread, for count pending operations, maybe with a seek. */
public final class PositionUpdate {
    public final PlaybackSnapshot playbackInfo;
    public int count;
    public boolean resetPosition;
    public long seekPosition;

    public PositionUpdate(PlaybackSnapshot playbackInfo) {
        this.playbackInfo = playbackInfo;
    }
}
