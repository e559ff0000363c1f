package unnamed;

import android.util.Log;

import java.io.IOException;

/**
 * Kind 8: sends the bytes through the client; a failed send is logged.
 */
public final class SendDataTask implements Runnable {
    public final MessageClient client;
    public final int kind;
    public final byte[] data;

    public SendDataTask(MessageClient client, int kind, byte[] data) {
        this.client = client;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            client.send(data);
        } catch (IOException e) {
            Log.w("SendDataTask", "Could not send data", e);
        }
    }
}
