package unnamed;

/**
 * Shared pool of fixed-size allocations. Users take and hand back blocks under the allocator's lock:
 * availableAllocations[0, availableCount) are free for reuse, allocatedCount are out in use.
 */
public final class BufferAllocator {
    public final int allocationSize;
    public Allocation[] availableAllocations;
    public int availableCount;
    public int allocatedCount;

    public BufferAllocator(int allocationSize) {
        Preconditions.checkArgument(allocationSize > 0);
        this.allocationSize = allocationSize;
        this.availableAllocations = new Allocation[100];
    }
}
