package unnamed;

/** What a ByteTransformer made of a whole input. */
public interface TransformOutput {
}
