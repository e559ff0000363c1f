package unnamed;

/** Finds the extensions a message may carry. */
public interface ExtensionLookup {
}
