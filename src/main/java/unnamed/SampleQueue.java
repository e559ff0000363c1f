/*
 * Stores sample bytes in a linked chain of fixed-size allocations borrowed from a shared
 * BufferAllocator, and copies them back out, parsing encryption and supplemental-data headers on
 * the way. Positions are absolute byte offsets, and each AllocationNode covers the range from its
 * startPosition to its endPosition. prepareWrite attaches an allocation to the write head and
 * links a new empty node after it. readSampleData walks forward from the node it is given.
 * discardTo and recycleAllocations return allocations to the pool while holding the allocator's
 * lock. firstAllocationNode, readAllocationNode and writeHead all point into one chain.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class SampleQueue {

    /**
     * Absolute count of bytes written so far; prepareWrite measures the free space left in the
     * write node against it.
     */
    public long totalBytesWritten;

    public final BufferAllocator allocator;

    /**
     * Copied from the allocator so that every new node spans the same number of bytes.
     */
    public final int allocationSize;

    public AllocationNode firstAllocationNode;

    public AllocationNode readAllocationNode;

    public final ParsableByteArray scratch;

    public AllocationNode writeHead;

    public SampleQueue(BufferAllocator allocator) {
        this.allocator = allocator;
        int bufferSize = allocator.allocationSize;
        this.allocationSize = bufferSize;
        this.scratch = new ParsableByteArray(32);
        // The chain starts with a single empty node at position 0. All three pointers share it
        // until writing and discarding move them apart.
        AllocationNode node = new AllocationNode(0L, bufferSize);
        this.firstAllocationNode = node;
        this.readAllocationNode = node;
        this.writeHead = node;
    }

    public static AllocationNode copyToByteBuffer(AllocationNode node, long position, ByteBuffer destination, int length) {
        // Skips nodes that end at or before position, so a caller may pass any earlier node in the
        // chain.
        while (position >= node.endPosition) {
            node = node.next;
        }
        while (length > 0) {
            // Copies no more than what is left in the current node. For example, 10 bytes
            // requested at position 60 in a node ending at 64 copies 4 bytes here and the other 6
            // from the next node.
            int chunkSize = Math.min(length, (int) (node.endPosition - position));
            Allocation allocation = node.allocation;
            long startOffset = position - node.startPosition;
            // startOffset is the position relative to the node, shifted by the allocation's own
            // offset into its data array.
            destination.put(allocation.data, ((int) startOffset) + allocation.offset, chunkSize);
            length -= chunkSize;
            position += chunkSize;
            // Moves on when position reaches the node's end, so the returned node is where the
            // next read starts. A copy ending exactly on a boundary returns the following node.
            if (position == node.endPosition) {
                node = node.next;
            }
        }
        return node;
    }

    public static AllocationNode copyToByteArray(AllocationNode node, long position, byte[] destination, int length) {
        while (position >= node.endPosition) {
            node = node.next;
        }
        int remaining = length;
        while (remaining > 0) {
            int chunkSize = Math.min(remaining, (int) (node.endPosition - position));
            Allocation allocation = node.allocation;
            long startOffset = position - node.startPosition;
            int offsetInAllocation = ((int) startOffset) + allocation.offset;
            // The destination is filled from index 0 onward, so destOffset equals the number of
            // bytes already copied.
            int destOffset = length - remaining;
            System.arraycopy(allocation.data, offsetInAllocation, destination, destOffset, chunkSize);
            remaining -= chunkSize;
            position += chunkSize;
            if (position == node.endPosition) {
                node = node.next;
            }
        }
        return node;
    }

    public static AllocationNode readSampleData(AllocationNode node, DecoderInputBuffer buffer, SampleInfo metadata, ParsableByteArray scratch) {
        // When this flag is set, the sample begins with an encryption header. The header is parsed
        // into buffer.cryptoInfo and then stripped from metadata.
        if (buffer.hasFlag(1073741824)) {
            long position = metadata.offset;
            scratch.reset(1);
            node = copyToByteArray(node, position, scratch.data, 1);
            long ivPosition = position + 1;
            byte headerByte = scratch.data[0];
            // The first header byte packs a subsample flag in its top bit and the IV length in its
            // low seven bits. For example, 0x88 means subsamples are present with an 8-byte IV.
            boolean hasSubsamples = (headerByte & 128) != 0;
            int ivSize = headerByte & 127;
            CryptoInfoHolder info = buffer.cryptoInfo;
            byte[] iv = info.iv;
            // The IV array is 16 bytes and is zeroed when reused, so a shorter IV leaves trailing
            // zeros.
            if (iv == null) {
                info.iv = new byte[16];
            } else {
                Arrays.fill(iv, (byte) 0);
            }
            node = copyToByteArray(node, ivPosition, info.iv, ivSize);
            long readPosition = ivPosition + ivSize;
            int subsampleCount = 1;
            if (hasSubsamples) {
                scratch.reset(2);
                node = copyToByteArray(node, readPosition, scratch.data, 2);
                readPosition += 2L;
                subsampleCount = scratch.readUnsignedShort();
            }
            int[] clearSizes = info.numBytesOfClearData;
            // Existing arrays are reused when they are long enough; only missing or shorter ones
            // are replaced.
            if (clearSizes == null || clearSizes.length < subsampleCount) {
                clearSizes = new int[subsampleCount];
            }
            int[] encryptedSizes = info.numBytesOfEncryptedData;
            if (encryptedSizes == null || encryptedSizes.length < subsampleCount) {
                encryptedSizes = new int[subsampleCount];
            }
            if (hasSubsamples) {
                // Each subsample entry takes six bytes: a two-byte clear count followed by a
                // four-byte encrypted count.
                int subsampleDataSize = subsampleCount * 6;
                scratch.reset(subsampleDataSize);
                node = copyToByteArray(node, readPosition, scratch.data, subsampleDataSize);
                readPosition += subsampleDataSize;
                scratch.setPosition(0);
                for (int i = 0; i < subsampleCount; i++) {
                    clearSizes[i] = scratch.readUnsignedShort();
                    encryptedSizes[i] = scratch.readUnsignedIntToInt();
                }
            } else {
                // Without subsamples, everything after the header is a single encrypted run. For
                // example, size 100 with a 9-byte header (one flag byte and an 8-byte IV) gives
                // 91.
                clearSizes[0] = 0;
                long bytesRead = readPosition - metadata.offset;
                encryptedSizes[0] = metadata.size - ((int) bytesRead);
            }
            CryptoData cryptoData = metadata.cryptoData;
            byte[] cryptoKey = cryptoData.encryptionKey;
            byte[] cryptoIv = info.iv;
            int cryptoMode = cryptoData.cryptoMode;
            int encryptedBlocks = cryptoData.encryptedBlocks;
            int clearBlocks = cryptoData.clearBlocks;
            // The same arrays, key, IV and mode are stored both on the holder and on the framework
            // MediaCodec.CryptoInfo, so both carry identical values.
            info.numSubSamples = subsampleCount;
            info.numBytesOfClearData = clearSizes;
            info.numBytesOfEncryptedData = encryptedSizes;
            info.key = cryptoKey;
            info.iv = cryptoIv;
            info.mode = cryptoMode;
            info.encryptedBlocks = encryptedBlocks;
            info.clearBlocks = clearBlocks;
            MediaCodec.CryptoInfo frameworkInfo = info.frameworkCryptoInfo;
            frameworkInfo.numSubSamples = subsampleCount;
            frameworkInfo.numBytesOfClearData = clearSizes;
            frameworkInfo.numBytesOfEncryptedData = encryptedSizes;
            frameworkInfo.key = cryptoKey;
            frameworkInfo.iv = cryptoIv;
            frameworkInfo.mode = cryptoMode;
            // The encryption pattern is set only on API 24 and later, where
            // MediaCodec.CryptoInfo.setPattern exists.
            if (Util.SDK_INT >= 24) {
                PatternHolder holder = info.patternHolder;
                holder.getClass();
                holder.pattern.set(encryptedBlocks, clearBlocks);
                holder.cryptoInfo.setPattern(holder.pattern);
            }
            // Removes the header bytes from metadata, so the copies below start at the payload.
            int bytesRead = (int) (readPosition - metadata.offset);
            metadata.offset += bytesRead;
            metadata.size -= bytesRead;
        }
        // Under this flag the data starts with a 4-byte length of the main payload. The main
        // payload goes to buffer.data and whatever follows it goes to supplementalData.
        if (buffer.hasFlag(268435456)) {
            scratch.reset(4);
            node = copyToByteArray(node, metadata.offset, scratch.data, 4);
            int nalUnitLength = scratch.readUnsignedIntToInt();
            metadata.offset += 4;
            metadata.size -= 4;
            buffer.ensureSpaceForWrite(nalUnitLength);
            node = copyToByteBuffer(node, metadata.offset, buffer.data, nalUnitLength);
            metadata.offset += nalUnitLength;
            // remainingSize is what follows the main payload. For example, 120 bytes left after
            // the length field with a 100-byte payload leaves 20 supplemental bytes.
            int remainingSize = metadata.size - nalUnitLength;
            metadata.size = remainingSize;
            ByteBuffer supplementalBuffer = buffer.supplementalData;
            // supplementalData is reallocated only when it is missing or too small; otherwise it
            // is cleared and reused.
            if (supplementalBuffer == null || supplementalBuffer.capacity() < remainingSize) {
                buffer.supplementalData = ByteBuffer.allocate(remainingSize);
            } else {
                ((Buffer) buffer.supplementalData).clear();
            }
            node = copyToByteBuffer(node, metadata.offset, buffer.supplementalData, metadata.size);
        } else {
            // Without supplemental data, the whole remaining sample goes into buffer.data.
            buffer.ensureSpaceForWrite(metadata.size);
            node = copyToByteBuffer(node, metadata.offset, buffer.data, metadata.size);
        }
        return node;
    }

    public final void recycleAllocations(AllocationNode node) {
        // A node without an allocation has nothing to return.
        if (node.allocation == null) {
            return;
        }
        BufferAllocator allocator = this.allocator;
        synchronized (allocator) {
            AllocationNode current = node;
            while (current != null) {
                Allocation[] allocations = allocator.availableAllocations;
                // availableAllocations works as a stack with availableCount as its top. Its
                // capacity comes from prepareWrite, which grows the array when allocatedCount
                // passes its length.
                int index = allocator.availableCount;
                allocator.availableCount = index + 1;
                Allocation allocation = current.allocation;
                allocation.getClass();
                allocations[index] = allocation;
                allocator.allocatedCount--;
                current = current.next;
                // The walk continues through the following nodes until one has no allocation or
                // the chain ends. notifyAll then wakes any threads waiting on the allocator.
                if (current != null && current.allocation != null) {
                    continue;
                } else {
                    current = null;
                }
            }
            allocator.notifyAll();
        }
        // Only the starting node's allocation and link are cleared; the following nodes keep their
        // own fields.
        node.allocation = null;
        node.next = null;
    }

    public final void discardTo(long absolutePosition) {
        // -1 means there is nothing to discard.
        if (absolutePosition == -1) {
            return;
        }
        AllocationNode currentHead = this.firstAllocationNode;
        // Releases every node that ends at or before absolutePosition. For example, with 64-byte
        // nodes, discarding to 130 frees the nodes ending at 64 and 128 and keeps the one covering
        // 128 to 192.
        while (absolutePosition >= currentHead.endPosition) {
            BufferAllocator allocator = this.allocator;
            Allocation allocation = currentHead.allocation;
            // Each allocation is returned separately while holding the allocator's monitor, and
            // waiters are woken each time.
            synchronized (allocator) {
                Allocation[] allocations = allocator.availableAllocations;
                int index = allocator.availableCount;
                allocator.availableCount = index + 1;
                allocations[index] = allocation;
                allocator.allocatedCount--;
                allocator.notifyAll();
            }
            AllocationNode oldHead = this.firstAllocationNode;
            oldHead.allocation = null;
            AllocationNode newHead = oldHead.next;
            oldHead.next = null;
            this.firstAllocationNode = newHead;
            currentHead = newHead;
        }
        AllocationNode readNode = this.readAllocationNode;
        // readAllocationNode must not stay behind firstAllocationNode, because the nodes before
        // firstAllocationNode have just been released.
        if (readNode.startPosition < currentHead.startPosition) {
            this.readAllocationNode = currentHead;
        }
    }

    /**
     * Makes sure the write node has an allocation, linking a new empty node after it, and returns
     * how many bytes can be written: requestedSize capped at writeHead.endPosition minus
     * totalBytesWritten.
     */
    public final int prepareWrite(int requestedSize) {
        AllocationNode writeNode = this.writeHead;
        Allocation allocation = writeNode.allocation;
        // Only a node without an allocation gets one, so repeated calls on the same node reuse its
        // space.
        if (allocation == null) {
            BufferAllocator allocator = this.allocator;
            synchronized (allocator) {
                allocator.allocatedCount++;
                int freeCount = allocator.availableCount;
                // Takes the top of the free stack when one is available, and nulls that slot so
                // the array holds only free allocations.
                if (freeCount > 0) {
                    Allocation[] freeArray = allocator.availableAllocations;
                    allocator.availableCount = freeCount - 1;
                    Allocation existingAllocation = freeArray[freeCount - 1];
                    existingAllocation.getClass();
                    allocation = existingAllocation;
                    allocator.availableAllocations[allocator.availableCount] = null;
                } else {
                    // Otherwise a fresh array of allocationSize bytes is made. The free array
                    // doubles once allocatedCount exceeds its length, so later returns have room.
                    allocation = new Allocation(new byte[allocator.allocationSize], 0);
                    int newSize = allocator.allocatedCount;
                    Allocation[] array = allocator.availableAllocations;
                    int capacity = array.length;
                    if (newSize > capacity) {
                        allocator.availableAllocations = Arrays.copyOf(array, capacity * 2);
                    }
                }
            }
            // The next node starts where the write node ends, which keeps positions in the chain
            // contiguous.
            AllocationNode newChainNode = new AllocationNode(this.writeHead.endPosition, this.allocationSize);
            writeNode.allocation = allocation;
            writeNode.next = newChainNode;
        }
        // For example, a node ending at 192 with 150 bytes written allows at most 42 bytes, even
        // if more are requested.
        return Math.min(requestedSize, (int) (this.writeHead.endPosition - this.totalBytesWritten));
    }
}
