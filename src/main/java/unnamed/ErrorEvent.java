package unnamed;

/** An error handed to a processor. */
public interface ErrorEvent {
}
