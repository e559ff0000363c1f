package unnamed;

public final class ObserverWithState {
    public LevelState minimum;

    public LevelObserver delegate;

    public final void updateMinimum(final LevelSource source, final LevelEvent type) {
        final LevelState size = type.targetLevel();
        final LevelState minimum = this.minimum;
        minimum.getClass();
        // While the delegate runs, minimum is the smaller of the old minimum and the target.
        // Afterwards it becomes the target either way.
        boolean smaller = size.compareTo(minimum) < 0;
        this.minimum = smaller ? size : minimum;
        this.delegate.onLevelEvent(source, type);
        this.minimum = size;
    }
}
