package unnamed;

/**
 * An engine-side channel (platform views, spell check) whose calls a BobaClient parses. target is
 * the handler the calls go to; while it is null the calls are dropped unanswered.
 */
public final class ChannelHandler {
    public Object target;

    public ChannelHandler(Object target) {
        this.target = target;
    }
}
