package unnamed;

/** The input a processor processes. */
public interface ProcessInput {
}
