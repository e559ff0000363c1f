package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/**
 * A method channel: a name on a messenger, and the codec its calls and answers are written in.
 * setHandler registers it on the messenger (null unregisters).
 */
public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;
    public MethodHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(MethodHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    /**
     * Decodes the call and hands it to the handler; its answer is encoded as the reply. A not
     * implemented method is answered with null, and an exception from the handler with an error.
     */
    public void onMessage(ByteBuffer message, Consumer<ByteBuffer> reply) {
        MethodCall call = codec.decodeMethodCall(message);
        try {
            handler.onMethodCall(call, new MethodResult() {
                @Override
                public void success(Object result) {
                    reply.accept(codec.encodeSuccess(result));
                }

                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply.accept(codec.encodeError(code, errorMessage, details));
                }

                @Override
                public void notImplemented() {
                    reply.accept(null);
                }
            });
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + name, "Failed to handle method call", e);
            reply.accept(codec.encodeError("error", e.getMessage(), Log.getStackTraceString(e)));
        }
    }
}
