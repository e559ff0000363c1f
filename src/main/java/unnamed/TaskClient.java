package unnamed;

/**
 * Crashlytics' workers: common for keys, logs and errors, diskWrite for writing to disk.
 */
public final class TaskClient {
    public final Object common = new Worker();
    public final Object diskWrite = new Worker();
}
