package unnamed;

import android.os.Handler;

/**
 * Routes a source's events: data goes out through client, other events go to listener (a
 * BinaryFunction taking source and event) on handler's thread.
 */
public final class MessageDispatcher {
    public final MessageClient client;
    public final Handler handler;
    public final BinaryFunction listener;

    public MessageDispatcher(MessageClient client, Handler handler, BinaryFunction listener) {
        this.client = client;
        this.handler = handler;
        this.listener = listener;
    }
}
