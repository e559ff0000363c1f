/*
 * Callback that receives playback events, one call per Event.
 */
package unnamed;

public interface EventHandler {
    void onEvent(Event event);
}
