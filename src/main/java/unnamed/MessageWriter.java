package unnamed;

/** Writes the fields of a message in its wire form. */
public interface MessageWriter {
}
