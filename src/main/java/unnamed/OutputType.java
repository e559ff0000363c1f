package unnamed;

/** The type of result a processor gives. */
public interface OutputType {
}
