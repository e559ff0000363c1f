package unnamed;

/** The query a processor answers. */
public interface QueryInput {
}
