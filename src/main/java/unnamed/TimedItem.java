package unnamed;

public final class TimedItem extends DecoderInputBuffer implements Comparable {

    public long sequenceNumber;

    public TimedItem(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    /**
     * Items with flag 4 (end of stream) sort after items without it. Otherwise ordering is by timeUs, with
     * sequenceNumber breaking ties. Only -1, 0 or 1 is returned.
     */
    @Override
    public final int compareTo(Object obj) {
        TimedItem other = (TimedItem) obj;
        boolean thisIsEndOfStream = hasFlag(4);
        boolean otherIsEndOfStream = other.hasFlag(4);
        if (thisIsEndOfStream != otherIsEndOfStream) {
            return thisIsEndOfStream ? 1 : -1;
        }
        long timeDelta = timeUs - other.timeUs;
        if (timeDelta == 0) {
            long sequenceDelta = sequenceNumber - other.sequenceNumber;
            if (sequenceDelta == 0) {
                return 0;
            }
            return sequenceDelta > 0L ? 1 : -1;
        }
        return timeDelta > 0L ? 1 : -1;
    }
}
