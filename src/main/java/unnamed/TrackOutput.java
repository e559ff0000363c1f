package unnamed;

/** Receives one track's format and its samples: b takes sample bytes, a ends a sample, d sets the format. */
public interface TrackOutput {
    /** Ends a sample of size bytes, the last of which lie offset bytes before the end of the data given so far. */
    void a(long timeUs, int flags, int size, int offset, Object cryptoData);

    /** Takes length bytes of sample data from data's read position onwards. */
    void b(ParsableByteArray data, int length, int sampleDataPart);

    void d(Format format);
}
