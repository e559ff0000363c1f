package unnamed;

/** Preferred data for a launch; IntentLauncher does not keep it. */
public final class LaunchOptions {
}
