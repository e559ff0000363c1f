/*
 * Defines a block transformer; the default processBytes feeds one range through processBlock with
 * TimedFlag.UNSET into a CollectorSink and wraps everything collected in a BytesOutput.
 */
package unnamed;

public interface ByteTransformer {
    int getBlockSize();

    void processBlock(byte[] data, int offset, int length, TimedFlag timedFlag, BlockSink sink);

    default void reset() {
    }

    default TransformOutput processBytes(byte[] data, int offset, int length) {
        ByteCollector collector = ByteCollectors.create();
        CollectorSink sink = new CollectorSink(12, collector);
        processBlock(data, offset, length, TimedFlag.UNSET, sink);
        return new BytesOutput(collector.collected());
    }
}
