package unnamed;

/** Told about a source's data transfers. */
public interface TransferObserver {
}
