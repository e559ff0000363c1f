package unnamed;

/** Takes the outputs of a ByteTransformer, one at a time. */
public interface BlockSink {
    void accept(Object output);
}
