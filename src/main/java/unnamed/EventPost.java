package unnamed;

/** Posted to a PlaybackHost's handler: hands event to the host's binding. */
public final class EventPost implements Runnable {
    public final PlaybackHost host;
    public final Event event;
    public final int kind;

    public EventPost(PlaybackHost host, Event event, int kind) {
        this.host = host;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.host.binding.onEvent(this.event);
    }
}
