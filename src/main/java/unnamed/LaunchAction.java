package unnamed;

/** Something that starts an activity when launched. */
public abstract class LaunchAction {
    public abstract void launch();
}
