package unnamed;

/** Reads the fields of a message from its wire form. */
public interface MessageReader {
}
