package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * ExifInterface does not use {@link DataInputStream} because ExifInterface wants to set the endian. So,
 * we have to implement a class similar to {@link DataInputStream}.
 */
public class ExifInputStream extends InputStream implements DataInput {
    public final DataInputStream dataInput;
    public byte[] skipBuffer;
    /**
     * This counts bytes consumed so far. Each read method advances it by the size it reads.
     */
    public int position;
    /**
     * The byte order applies to readShort, readUnsignedShort, readInt and readLong, and through
     * them to readFloat and readDouble. readChar and readUTF go straight to DataInputStream, which
     * is always big-endian.
     */
    public ByteOrder byteOrder;
    public int length;

    public ExifInputStream(InputStream in) { this(in, 0); }
    public ExifInputStream(InputStream in, int length) {
        dataInput = new DataInputStream(in);
        dataInput.mark(0); position = 0; byteOrder = ByteOrder.BIG_ENDIAN; this.length = in instanceof ExifInputStream ? ((ExifInputStream) in).length : -1;
    }
    /**
     * For a byte array, the exact length is known.
     */
    public ExifInputStream(byte[] data) { this(new ByteArrayInputStream(data), 0); this.length = data.length; }

    /**
     * Skips exactly {@code n} bytes of data from this input stream. This method blocks until
     * the requested number of bytes has been skipped, end of file is reached or an exception is
     * thrown.
     *
     * <p>Unlike {@link #skipBytes(int)}, this method will try multiple times to skip the
     * requested number of bytes. This method will throw an {@link EOFException} if it reaches
     * EOF before skipping the requested number of bytes.
     *
     * @param n the number of bytes to skip.
     * @throws IOException  if this input stream is closed or another IOException occurs.
     * @throws EOFException if this input stream reaches the end before skipping all the bytes.
     */
    public final void skipFully(int n) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < n) {
            // skip() may return fewer bytes than asked, or 0 before EOF, so the loop repeats until
            // all n are skipped.
            int skipped = (int) dataInput.skip((n - totalSkipped));
            if (skipped <= 0) { // Do not rely on the value of {@code skipped} as it could be 0.
                // The fallback reads and discards up to 8192 bytes at a time; 2 << 12 is 8192, so
                // one buffer fits each chunk. Only -1 from read() counts as EOF.
                if (skipBuffer == null) { skipBuffer = new byte[2 << 12]; }
                int bytesToSkip = Math.min(8192, (n - totalSkipped));
                if ((skipped = dataInput.read(skipBuffer, 0, bytesToSkip)) == -1) {
                    throw new EOFException(StringHelpers.concat("Reached EOF while skipping ", n, " bytes.")); // All data has been read.
                }
            } totalSkipped += skipped;
        } position += totalSkipped;
    }

    /** Returns the number of bytes that can be read from this input stream without blocking. */
    @Override public final int available() throws IOException {
        return dataInput.available();
    }

    @Override public final void mark(int readlimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override public final int read() throws IOException {
        ++position; return dataInput.read();
    }

    /**
     * Reads bytes from this stream and stores them in the byte array buffer
     * starting at the position {@code offset}. This method blocks until {@code
     * length} bytes are read, the end of this stream is detected or an exception
     * is thrown.
     *
     * @param buffer the byte array to store the bytes read.
     * @param offset the initial position in buffer to store the bytes read from
     *               the stream.
     * @param length the number of bytes to store in the buffer.
     * @return the number of bytes actually read or -1 if the end of the stream
     *         has been reached.
     * @throws IOException if the stream is already closed or another IOException
     *                     occurs.
     */
    @Override public final int read(byte[] buffer, int offset, int length) throws IOException {
        int numberOfBytes = dataInput.read(buffer, offset, length);
        if (numberOfBytes > 0) { position += numberOfBytes; } return numberOfBytes;
    }

    @Override public final boolean readBoolean() throws IOException { ++position; return dataInput.readBoolean(); }

    @Override public final byte readByte() throws IOException {
        // Unlike read(), this throws EOFException instead of returning -1.
        ++position; int temp = dataInput.read(); if (temp < 0) { throw new EOFException(); }
        return (byte) temp;
    }

    @Override public final char readChar() throws IOException { position += 2; return dataInput.readChar(); }
    /**
     * These are built on readLong and readInt, so byteOrder applies.
     */
    @Override public final double readDouble() throws IOException { return Double.longBitsToDouble(readLong()); }
    @Override public final float readFloat() throws IOException { return Float.intBitsToFloat(readInt()); }

    /**
     * Reads exactly the size of the byte array buffer from this stream. This
     * method will block until {@code buffer.length} bytes are read, the end of
     * the stream is detected or an exception occurs.
     *
     * @param buffer the byte array to store the bytes read.
     * @throws IOException if the stream is already closed or another IOException
     *                     occurs.
     */
    @Override public final void readFully(byte[] buffer) throws IOException {
        position += buffer.length; dataInput.readFully(buffer);
    }

    /**
     * Reads up to {@code length} bytes from this stream and stores them in the
     * byte array {@code buffer} starting at the position {@code offset}. This
     * method blocks until {@code length} bytes are read, the end of this stream
     * is detected or an error occurs.
     *
     * @param buffer the byte array to store the bytes read.
     * @param offset the initial position in buffer to store the bytes read from
     *               the stream.
     * @param length the maximum number of bytes to store in the buffer.
     * @throws IOException if the stream is already closed or another IOException
     *                     occurs.
     */
    @Override public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        position += length; dataInput.readFully(buffer, offset, length);
    }

    @Override public final int readInt() throws IOException {
        position += 4; InputStream in = dataInput;
        int byte1 = in.read(), byte2 = in.read(), byte3 = in.read(), byte4 = in.read();
        // Valid bytes are 0 to 255, so a -1 anywhere makes the OR negative. One check catches EOF
        // at any of the positions.
        if ((byte1 | byte2 | byte3 | byte4) < 0) { throw new EOFException(); }
        ByteOrder order = byteOrder;
        if (order == ByteOrder.LITTLE_ENDIAN) {
            // Example: bytes 01 02 03 04 give 0x04030201 little-endian and 0x01020304 big-endian.
            return (byte4 << 24) + (byte3 << 16) + (byte2 << 8) + byte1;
        } else if (order == ByteOrder.BIG_ENDIAN) {
            return (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + byte4;
        } Failures.error(byteOrder, "Invalid byte order: "); return 0;
    }

    @Override public final String readLine() {
        Log.d("ExifInterface", "Currently unsupported"); return null;
    }

    @Override public final long readLong() throws IOException {
        position += 8; InputStream in = dataInput;
        int byte1 = in.read(), byte2 = in.read(), byte3 = in.read(), byte4 = in.read();
        int byte5 = in.read(), byte6 = in.read(), byte7 = in.read(), byte8 = in.read();
        if ((byte1 | byte2 | byte3 | byte4 | byte5 | byte6 | byte7 | byte8) < 0) { throw new EOFException(); }
        ByteOrder order = byteOrder;
        if (order == ByteOrder.LITTLE_ENDIAN) {
            // Each byte is cast to long before shifting. An int shift by 56 would use only the low
            // 5 bits of the amount and wrap.
            return ((long) byte8 << 56) + ((long) byte7 << 48) + ((long) byte6 << 40) + ((long) byte5 << 32)
                    + ((long) byte4 << 24) + ((long) byte3 << 16) + ((long) byte2 << 8) + (long) byte1;
        } else if (order == ByteOrder.BIG_ENDIAN) {
            return ((long) byte1 << 56) + ((long) byte2 << 48) + ((long) byte3 << 40) + ((long) byte4 << 32)
                    + ((long) byte5 << 24) + ((long) byte6 << 16) + ((long) byte7 << 8) + (long) byte8;
        } Failures.error(byteOrder, "Invalid byte order: "); return 0L;
    }

    @Override public final short readShort() throws IOException {
        position += 2; InputStream in = dataInput;
        int byte1 = in.read(), byte2 = in.read();
        if ((byte1 | byte2) < 0) { throw new EOFException(); }
        ByteOrder order = byteOrder;
        if (order == ByteOrder.LITTLE_ENDIAN) {
            // The (short) cast keeps the sign: bytes FF FE read big-endian give -2.
            return (short) ((byte2 << 8) + byte1);
        } else if (order == ByteOrder.BIG_ENDIAN) {
            return (short) ((byte1 << 8) + byte2);
        } Failures.error(byteOrder, "Invalid byte order: "); return 0;
    }

    @Override public final String readUTF() throws IOException {
        position += 2; String text = dataInput.readUTF();
        // Modified UTF-8 takes one byte for chars 1 to 0x7F, two for 0 and up to 0x7FF, three above.
        for (int i = 0; i < text.length(); i++) { char c = text.charAt(i); position += c >= 1 && c <= 0x7F ? 1 : c <= 0x7FF ? 2 : 3; }
        return text;
    }

    @Override public final int readUnsignedByte() throws IOException {
        ++position; return dataInput.readUnsignedByte();
    }

    @Override public final int readUnsignedShort() throws IOException {
        position += 2; InputStream in = dataInput; int byte1 = in.read(), byte2 = in.read();
        if ((byte1 | byte2) < 0) { throw new EOFException(); }
        ByteOrder order = byteOrder;
        if (order == ByteOrder.LITTLE_ENDIAN) {
            // With no cast, the same bytes FF FE read big-endian give 65534.
            return (byte2 << 8) + byte1;
        } else if (order == ByteOrder.BIG_ENDIAN) {
            return (byte1 << 8) + byte2;
        } Failures.error(byteOrder, "Invalid byte order: "); return 0;
    }

    @Override public final void reset() { throw new UnsupportedOperationException("Reset is currently unsupported"); }

    /**
     * This always throws; skipFully is the way to move forward, and it keeps position in step.
     */
    @Override public final int skipBytes(int n) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }
}
