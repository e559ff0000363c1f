/*
 * Writes each byte array to the stream and flushes it right away; send is synchronized, so calls
 * from different threads on one client do not interleave their bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends bytes to its output stream.
 */
public final class MessageClient {
    public final OutputStream output;

    public MessageClient(OutputStream output) {
        this.output = output;
    }

    public synchronized void send(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }
}
