package unnamed;

/** The player's listener on its renderers: it keeps the last event they reported. */
public final class Binding implements EventHandler {
    public final PlayerState player;
    public Event lastEvent;

    public Binding(PlayerState player) {
        this.player = player;
    }

    @Override
    public void onEvent(Event event) {
        this.lastEvent = event;
    }
}
