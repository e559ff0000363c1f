/*
 * A Runnable that sends its fixed message over its Dart channel when it runs, so the send can be
 * posted to a thread or queued and happen later.
 */
package unnamed;

/**
 * Kind 5: sends a message to the Dart side.
 */
public final class ChannelTask implements Runnable {
    public final DartChannel channel;
    public final int kind;
    public final String message;

    public ChannelTask(DartChannel channel, int kind, String message) {
        this.channel = channel;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        channel.send(message);
    }
}
