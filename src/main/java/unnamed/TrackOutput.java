package unnamed;

/**
 * Receives one track's format and its samples: sampleData takes sample bytes, sampleMetadata ends a
 * sample, format sets the format.
 */
public interface TrackOutput {
    /** Ends a sample of size bytes, the last of which lie offset bytes before the end of the data given so far. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);

    /** Takes length bytes of sample data from data's read position onwards. */
    void sampleData(ParsableByteArray data, int length, int sampleDataPart);

    void format(Format format);
}
