package unnamed;

/**
 * A byte array read from front to back: a holds the bytes, b is the read position and c the limit.
 * Multi-byte values are big-endian.
 */
public final class ParsableByteArray {
    public byte[] a;
    public int b;
    public int c;

    public ParsableByteArray(int limit) {
        this.a = new byte[limit];
        this.c = limit;
    }

    /** Rewinds to 0 with the given limit, growing the array only when it is too small. */
    public void reset(int limit) {
        if (this.a.length < limit) {
            this.a = new byte[limit];
        }
        this.b = 0;
        this.c = limit;
    }

    /** Bytes left to read. */
    public int a() {
        return this.c - this.b;
    }

    public void F(int position) {
        Collections2.checkArgument(position >= 0 && position <= this.c);
        this.b = position;
    }

    /** Copies length bytes into buffer at offset and moves past them. */
    public void e(byte[] buffer, int offset, int length) {
        System.arraycopy(this.a, this.b, buffer, offset, length);
        this.b += length;
    }

    public int readUnsignedByte() {
        return this.a[this.b++] & 255;
    }

    public int readUnsignedShort() {
        return (this.a[this.b++] & 255) << 8 | (this.a[this.b++] & 255);
    }

    /** Reads a signed 32-bit int. */
    public int g() {
        return (this.a[this.b++] & 255) << 24 | (this.a[this.b++] & 255) << 16 | (this.a[this.b++] & 255) << 8 | (this.a[this.b++] & 255);
    }

    /** Reads an unsigned 32-bit int that must fit in an int. */
    public int readUnsignedIntToInt() {
        int value = g();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
