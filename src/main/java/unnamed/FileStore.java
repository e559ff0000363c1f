package unnamed;

import java.io.File;

/**
 * Crashlytics' files on this machine: each session's files sit in sessions/<session id> under
 * root.
 */
public final class FileStore {
    public final File root;

    public FileStore(File root) {
        this.root = root;
    }

    public File getSessionFile(String sessionId, String name) {
        File dir = new File(new File(root, "sessions"), sessionId);
        dir.mkdirs();
        return new File(dir, name);
    }
}
