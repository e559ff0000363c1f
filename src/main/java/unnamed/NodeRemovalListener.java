package unnamed;

/** Told of each node removed from the list it watches, before it is unlinked. */
public abstract class NodeRemovalListener {
    public abstract void onNodeRemoved(Node node);
}
