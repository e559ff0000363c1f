package unnamed;

/** The input an Extractor reads media bytes from. */
public interface MediaInput {
}
