package unnamed;

/** Null-safe equality and hashing for data classes, and the uninitialized-property failure. */
public final class Objects2 {
    private Objects2() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int hashOf(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    /** Adds the value's hash to the running hash, then multiplies by the factor. */
    public static int mixHash(int hash, int factor, Object value) {
        return (hashOf(value) + hash) * factor;
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /**
     * Passes one CEA-608/708 cc_data block to every output: a flag byte (0x40 set means process it,
     * its low 5 bits count the 3-byte packets), an em_data byte that is skipped, then the packets,
     * written to each output as one key-frame sample at time unless time is unset.
     */
    public static void consumeCcData(long time, ParsableByteArray ccData, TrackOutput[] outputs) {
        int firstByte = ccData.readUnsignedByte();
        if ((firstByte & 64) == 0) {
            return;
        }
        int sampleLength = (firstByte & 31) * 3;
        ccData.setPosition(ccData.position + 1);
        int start = ccData.position;
        for (TrackOutput output : outputs) {
            ccData.setPosition(start);
            output.sampleData(ccData, sampleLength, 0);
            if (time != -9223372036854775807L) {
                output.sampleMetadata(time, 1, sampleLength, 0, null);
            }
        }
    }
}
