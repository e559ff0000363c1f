package unnamed;

/** A block of memory handed out by a BufferAllocator: data from offset on. */
public final class Allocation {
    public final byte[] data;
    public final int offset;

    public Allocation(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
}
