package unnamed;

/** A renderer, with the PlaybackHost its events go through. */
public final class Host {
    public final PlaybackHost playbackHost;

    public Host(PlaybackHost playbackHost) {
        this.playbackHost = playbackHost;
    }
}
