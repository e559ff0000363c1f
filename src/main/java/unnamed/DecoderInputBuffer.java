package unnamed;

import java.nio.ByteBuffer;

/**
 * A sample on its way to a decoder: flags, time, the bytes in data, extra bytes in supplementalData
 * and the crypto info. bufferReplacementMode: 0 never grows data, 1 grows it on the heap, 2 as a
 * direct buffer.
 */
public class DecoderInputBuffer {
    public final int bufferReplacementMode;
    public final CryptoInfoHolder cryptoInfo;
    public int flags;
    public long timeUs;
    public ByteBuffer data;
    public ByteBuffer supplementalData;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
        this.cryptoInfo = new CryptoInfoHolder();
    }

    public final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    /** Makes room for length more bytes after data's position, keeping what was already written. */
    public void ensureSpaceForWrite(int length) {
        ByteBuffer current = this.data;
        if (current == null) {
            this.data = createReplacementBuffer(length);
            return;
        }
        int position = current.position();
        int required = position + length;
        if (current.capacity() >= required) {
            return;
        }
        ByteBuffer replacement = createReplacementBuffer(required);
        replacement.order(current.order());
        if (position > 0) {
            current.flip();
            replacement.put(current);
        }
        this.data = replacement;
    }

    public final ByteBuffer createReplacementBuffer(int capacity) {
        if (this.bufferReplacementMode == 1) {
            return ByteBuffer.allocate(capacity);
        }
        if (this.bufferReplacementMode == 2) {
            return ByteBuffer.allocateDirect(capacity);
        }
        int current = this.data == null ? 0 : this.data.capacity();
        throw new IllegalStateException("Buffer too small (" + current + " < " + capacity + ")");
    }
}
