package unnamed;

/** Reads the payload of one elementary stream into its track. */
public interface StreamReader {
    void reset();

    void consume(ParsableByteArray data);

    void setFlushing(boolean isFlushing);

    void packetStarted(long timeUs, int flags);

    void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator);
}
