package unnamed;

/** Answers one message from the Dart side; the answer goes back through reply. */
public interface MessageHandler {
    void handle(Object message, MessageReply reply);
}
