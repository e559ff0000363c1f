package unnamed;

import java.util.concurrent.atomic.AtomicMarkableReference;

/**
 * Kind 25: writes the session's user id to its file when it changed since the last write.
 */
public final class CacheTask implements Runnable {
    public final int kind;
    public final SessionMetadata metadata;

    public CacheTask(int kind, SessionMetadata metadata) {
        this.kind = kind;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        String id = null;
        AtomicMarkableReference ref = (AtomicMarkableReference) metadata.userId;
        synchronized (ref) {
            if (ref.isMarked()) {
                id = (String) ref.getReference();
                ref.set(id, false);
            }
        }
        if (id != null) ((MetadataPersister) metadata.persister).writeUserId(metadata.sessionId, id);
    }
}
