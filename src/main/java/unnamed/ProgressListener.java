package unnamed;

/**
 * Takes what an Ask stream reports while it runs (BobaClient.askQuestion): the conversation the
 * server opened (an AskChat), or one text delta (a String).
 */
public interface ProgressListener {
    void accept(Object value);
}
