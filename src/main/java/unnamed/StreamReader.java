package unnamed;

/** Reads the payload of one elementary stream into its track. */
public interface StreamReader {
    void reset();

    void consume(ParsableByteArray data);

    void setFlushing(boolean isFlushing);

    void seek(long timeUs, int flags);

    void initTrack(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator);
}
