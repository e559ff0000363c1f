package unnamed;

/** Lifecycle events, each leading to a level. */
public enum LevelEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    /** The level reached once this event is handled. ON_ANY reaches none and throws. */
    public LevelState targetLevel() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
                return LevelState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return LevelState.STARTED;
            case ON_RESUME:
                return LevelState.RESUMED;
            case ON_DESTROY:
                return LevelState.DESTROYED;
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }
}
