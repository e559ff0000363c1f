package unnamed;

/** Has a fixed number of parameters. */
public interface HasArity {
    int getArity();
}
