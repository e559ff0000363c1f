package unnamed;

/**
 * A byte array read from front to back: data holds the bytes, position is the read position and limit
 * the end. Multi-byte values are big-endian.
 */
public final class ParsableByteArray {
    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    /** Rewinds to 0 with the given limit, growing the array only when it is too small. */
    public void reset(int limit) {
        if (this.data.length < limit) {
            this.data = new byte[limit];
        }
        this.position = 0;
        this.limit = limit;
    }

    /** Bytes left to read. */
    public int bytesLeft() {
        return this.limit - this.position;
    }

    public void setPosition(int position) {
        Preconditions.checkArgument(position >= 0 && position <= this.limit);
        this.position = position;
    }

    /** Copies length bytes into buffer at offset and moves past them. */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(this.data, this.position, buffer, offset, length);
        this.position += length;
    }

    public int readUnsignedByte() {
        return this.data[this.position++] & 255;
    }

    public int readUnsignedShort() {
        return (this.data[this.position++] & 255) << 8 | (this.data[this.position++] & 255);
    }

    /** Reads a signed 32-bit int. */
    public int readInt() {
        return (this.data[this.position++] & 255) << 24 | (this.data[this.position++] & 255) << 16 | (this.data[this.position++] & 255) << 8 | (this.data[this.position++] & 255);
    }

    /** Reads an unsigned 32-bit int that must fit in an int. */
    public int readUnsignedIntToInt() {
        int value = readInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
