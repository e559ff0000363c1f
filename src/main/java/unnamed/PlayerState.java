package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The application side of a player: its playback state, playlist holders and pending operations. */
public final class PlayerState {
    public final InternalPlayer internal;
    public final List holders = new ArrayList();
    public final PeriodInfo period = new PeriodInfo();
    public PlaybackSnapshot playbackInfo;
    public int pendingOperations;
    public boolean hasPendingSeek;
    public long pendingSeekPosition;
    public int pendingWindowIndex;
    public long pendingPositionMs;
    /** Window position where the last discontinuity landed, Long.MIN_VALUE + 1 before any. */
    public long discontinuityPositionUs = -9223372036854775807L;

    public PlayerState(InternalPlayer internal, PlaybackSnapshot playbackInfo) {
        this.internal = internal;
        this.playbackInfo = playbackInfo;
    }

    public void updatePlayback(PlaybackSnapshot playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, long seekPosition, long discontinuityPositionUs, int mediaItemIndex, boolean repeatCurrentItem) {
        this.playbackInfo = playbackInfo;
        this.internal.timeline = playbackInfo.timeline;
        if (positionDiscontinuity) {
            this.discontinuityPositionUs = discontinuityPositionUs;
        }
    }
}
