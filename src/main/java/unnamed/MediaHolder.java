package unnamed;

/** One media source of a player's playlist, with its latest timeline in state. */
public final class MediaHolder {
    public MediaTimeline state;
}
