package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * An event sink for error messages (code, message, details). A sink with a delegate hands each
 * message to the delegate on its handler's thread; the last sink keeps the messages that reach it.
 */
public final class MessageSink {
    public final Object delegate;
    public final Handler handler;
    public final ArrayList<Object[]> received = new ArrayList<>();

    public MessageSink(Object delegate, Handler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    public void send(String code, String message, Object details) {
        if (delegate != null) {
            handler.post(new DispatchRunnable(this, code, message, details));
        } else {
            received.add(new Object[] { code, message, details });
        }
    }
}
