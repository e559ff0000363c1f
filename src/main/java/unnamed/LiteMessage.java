package unnamed;

/** A lite protocol buffer message. */
public interface LiteMessage {
}
