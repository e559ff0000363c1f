package unnamed;

/** A BlockSink that adds each output to a ByteCollector. */
public final class CollectorSink implements BlockSink {
    public final int kind;
    public final ByteCollector collector;

    public CollectorSink(int kind, ByteCollector collector) {
        this.kind = kind;
        this.collector = collector;
    }

    @Override
    public void accept(Object output) {
        this.collector.add(output);
    }
}
