package unnamed;

import java.util.Iterator;

/**
 * Iterates LinkedNodes and stays valid when the current node is removed during iteration.
 */
public final class NodeIterator extends NodeRemovalListener implements Iterator {
    public Node current;
    public final LinkedNodes list;
    public boolean first = true;

    public NodeIterator(LinkedNodes list) {
        this.list = list;
    }

    @Override
    public final boolean hasNext() {
        // Before the first next(), there is a next node only if the list is non-empty. After that,
        // there is one only if the current node has a successor.
        return this.first ? this.list.start != null : this.current != null && this.current.next != null;
    }

    @Override
    public final Object next() {
        if (this.first) {
            this.first = false;
            this.current = this.list.start;
        } else {
            this.current = this.current != null ? this.current.next : null;
        }
        return this.current;
    }

    @Override
    public final void onNodeRemoved(Node node) {
        // Stepping back to the previous node makes next() return the node after the removed one.
        // If the first node is removed, next() starts again from list.start.
        if (node == this.current) {
            this.current = node.previous;
            this.first = this.current == null;
        }
    }
}
