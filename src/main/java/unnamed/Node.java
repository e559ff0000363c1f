package unnamed;

/** A node linked to its neighbours, holding a key and a value slot. */
public class Node {
    public final Object key;
    public volatile Object value;
    public Node next;
    public Node previous;

    public Node(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
