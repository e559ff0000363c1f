package unnamed;

/** Lifecycle levels, lowest first. */
public enum LevelState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
