package unnamed;

/** Told of each lifecycle event of a source. */
public interface LevelObserver {
    void onLevelEvent(LevelSource source, LevelEvent event);
}
