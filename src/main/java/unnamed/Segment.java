package unnamed;

/** A node of a lock-free linked list of segments. */
public abstract class Segment extends LockFreeLinkedNode {
    public Segment(Segment prev) {
        super(prev);
    }
}
