package unnamed;

/** Clipping start and end in ms; the end Long.MIN_VALUE means the end of the source. */
public final class ClippingBuilder {
    public long startPositionMs = 0L;
    public long endPositionMs = Long.MIN_VALUE;
}
