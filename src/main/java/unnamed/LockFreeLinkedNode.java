/*
 * Provides the base for nodes of a lock-free doubly linked list whose next and prev links are read
 * and written through two field updaters. A next value equal to ListMarkers.CLOSED marks the end,
 * which getNext reports as null. Subclasses decide through isRemoved when a node is logically
 * gone, and remove then splices the live neighbours around it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LockFreeLinkedNode {
    public final static AtomicReferenceFieldUpdater nextUpdater;
    public final static AtomicReferenceFieldUpdater prevUpdater;
    // Field names are looked up reflectively by the updaters.
    private volatile Object _next$volatile;
    private volatile Object _prev$volatile;

    static {
        nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedNode.class, Object.class, "_next$volatile");
        prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedNode.class, Object.class, "_prev$volatile");
    }

    public LockFreeLinkedNode(Segment prev) {
        this._prev$volatile = prev;
    }

    public final void clearPrev() {
        prevUpdater.set(this, null);
    }

    public final LockFreeLinkedNode getNext() {
        Object next = nextUpdater.get(this);
        if (next == ListMarkers.CLOSED) {
            return null;
        }
        return (LockFreeLinkedNode) next;
    }

    public abstract boolean isRemoved();

    // Links the nearest live previous node to the nearest live next node.
    public final void remove() {
        // A node whose getNext is null, having no next link or a CLOSED one, is never unlinked, so
        // the last node stays in place.
        if (getNext() == null) {
            return;
        }
        outer:
        while (true) {
            LockFreeLinkedNode prev;
            for (prev = (LockFreeLinkedNode) prevUpdater.get(this); prev != null && prev.isRemoved();
                    prev = (LockFreeLinkedNode) prevUpdater.get(prev)) {
            }
            LockFreeLinkedNode next = getNext();
            // Skips removed successors but stops at one with no next, so next may itself be
            // removed when it is the last node.
            while (next.isRemoved()) {
                LockFreeLinkedNode following = next.getNext();
                if (following == null) {
                    break;
                }
                next = following;
            }
            while (true) {
                Object current = prevUpdater.get(next);
                // A prev link that is already null stays null; otherwise it is pointed at the
                // nearest live predecessor.
                LockFreeLinkedNode newPrev = current == null ? null : prev;
                do {
                    if (prevUpdater.compareAndSet(next, current, newPrev)) {
                        if (prev != null) {
                            nextUpdater.set(prev, next);
                        }
                        // If a neighbour was removed while linking, the splice may point at a dead
                        // node, so the whole search restarts.
                        if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) {
                            continue outer;
                        }
                        return;
                    }
                } while (prevUpdater.get(next) == current);
            }
        }
    }
}
