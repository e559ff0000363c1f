package unnamed;

/** Marker values stored in lock-free list slots. */
public final class ListMarkers {
    /** Put in a node's next slot once the list is closed. */
    public static final Object CLOSED = new Object() {
        @Override
        public String toString() {
            return "CLOSED";
        }
    };

    private ListMarkers() {
    }
}
