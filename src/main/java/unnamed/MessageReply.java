package unnamed;

/** Sends the answer to one message back to the Dart side. */
public interface MessageReply {
    void reply(Object reply);
}
