package unnamed;

/**
 * An event from a message source: a DataEvent or an OtherEvent.
 */
public abstract class MessageEvent {
}
