package unnamed;

/** Set by an Extractor when it needs the input to continue from another byte position. */
public final class SeekPosition {
    public long position;
}
