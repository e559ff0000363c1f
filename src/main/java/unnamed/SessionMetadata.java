package unnamed;

import java.util.concurrent.atomic.AtomicMarkableReference;

/**
 * A session's user metadata: the user id (an AtomicMarkableReference, marked while the id has
 * changed and is not yet written), the persister (a MetadataPersister) that writes it to the
 * session's files, and the workers (a TaskClient) those writes run on.
 */
public final class SessionMetadata {
    public final String sessionId;
    public final Object persister;
    public final Object userId = new AtomicMarkableReference(null, false);
    public final Object client;

    public SessionMetadata(String sessionId, MetadataPersister persister, TaskClient client) {
        this.sessionId = sessionId;
        this.persister = persister;
        this.client = client;
    }
}
