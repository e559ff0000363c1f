package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * The messenger channels are registered on, by name. A message sent to a name goes to the channel
 * registered under it, which answers through reply; a name with no channel is answered with null.
 */
public final class Channel {
    public final HashMap<String, ChannelFactory> channels = new HashMap<>();

    public void setMessageHandler(String name, ChannelFactory channel) {
        if (channel == null) channels.remove(name);
        else channels.put(name, channel);
    }

    public void send(String name, ByteBuffer message, Consumer<ByteBuffer> reply) {
        ChannelFactory channel = channels.get(name);
        if (channel == null) {
            reply.accept(null);
            return;
        }
        channel.onMessage(message, reply);
    }
}
