package unnamed;

import android.media.MediaCodec;

public final class TimedItem extends DecoderInputBuffer implements Comparable {

    public long sequenceNumber;

    public TimedItem(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    /**
     * Items with the end-of-stream flag sort after items without it. Otherwise ordering is by timeUs, with
     * sequenceNumber breaking ties. Only -1, 0 or 1 is returned.
     */
    @Override
    public final int compareTo(Object obj) {
        TimedItem other = (TimedItem) obj;
        boolean thisIsEndOfStream = hasFlag(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        boolean otherIsEndOfStream = other.hasFlag(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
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
