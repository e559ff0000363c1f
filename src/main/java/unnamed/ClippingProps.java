/*
 * Copies a ClippingBuilder's start and end positions at construction, so later changes to the
 * builder don't reach this object.
 */
package unnamed;

public final class ClippingProps {
    public final long startPositionMs;
    public final long endPositionMs;

    public ClippingProps(ClippingBuilder builder) {
        this.startPositionMs = builder.startPositionMs;
        this.endPositionMs = builder.endPositionMs;
    }
}
