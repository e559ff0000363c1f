package unnamed;

/** A doubly linked list of nodes, from start. */
public class LinkedNodes {
    public Node start;
}
