package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * The messenger channels are registered on, by name. A message sent to a name goes to the channel
 * registered under it, which answers through reply; a name with no channel is answered with null.
 */
public final class BinaryMessenger {
    public final HashMap<String, MethodChannel> channels = new HashMap<>();

    public void setMessageHandler(String name, MethodChannel channel) {
        if (channel == null) channels.remove(name);
        else channels.put(name, channel);
    }

    public void send(String name, ByteBuffer message, Consumer<ByteBuffer> reply) {
        MethodChannel channel = channels.get(name);
        if (channel == null) {
            reply.accept(null);
            return;
        }
        channel.onMessage(message, reply);
    }
}
