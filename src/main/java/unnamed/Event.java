package unnamed;

/** Something that happened during playback, with its data. */
public final class Event {
    public final Object data;

    public Event(Object data) {
        this.data = data;
    }
}
