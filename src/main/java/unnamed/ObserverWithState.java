package unnamed;

public final class ObserverWithState {
    public LevelState state;

    public LevelObserver delegate;

    public final void dispatchEvent(final LevelSource source, final LevelEvent event) {
        final LevelState newState = event.targetLevel();
        final LevelState state = this.state;
        state.getClass();
        // While the delegate runs, state is the smaller of the old state and the target.
        // Afterwards it becomes the target either way.
        boolean smaller = newState.compareTo(state) < 0;
        this.state = smaller ? newState : state;
        this.delegate.onLevelEvent(source, event);
        this.state = newState;
    }
}
