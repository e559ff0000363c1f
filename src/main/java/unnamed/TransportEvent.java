package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One event to send: the transport's name, its payload, when it happened and the metadata a
 * backend adds.
 */
public final class TransportEvent {
    public final String transportName;
    public final byte[] payload;
    public final long eventMillis;
    public final Map<String, String> metadata;

    public TransportEvent(String transportName, byte[] payload, long eventMillis, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.metadata = metadata;
    }

    /**
     * A copy of this event with entries added to its metadata.
     */
    public TransportEvent withMetadata(Map<String, String> added) {
        HashMap<String, String> map = new HashMap<>(metadata);
        map.putAll(added);
        return new TransportEvent(transportName, payload, eventMillis, map);
    }
}
