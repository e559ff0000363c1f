/*
 * Decodes the four bytes that start an MPEG audio frame into the frame length in bytes, sample
 * rate, channel count, samples per frame and MIME type. parse takes the sample rate from one table
 * scaled by version, then picks the bitrate table and size formula by version and layer. It
 * assigns the five fields only after every check has passed.
 */
package unnamed;

/** Fields of one MPEG audio frame header (MPEG-1, 2 and 2.5, layers I to III). */
public final class MpegAudioHeader {
    public static final String[] MIME_TYPE_BY_LAYER = {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};
    public static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};
    public static final int[] BITRATES_V1_L1 = {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000, 416000, 448000};
    public static final int[] BITRATES_V2_L1 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000};
    public static final int[] BITRATES_V1_L2 = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 384000};
    public static final int[] BITRATES_V1_L3 = {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000};
    public static final int[] BITRATES_V2 = {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000};

    public String mimeType;
    public int frameSize;
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;

    /**
     * Reads a 32-bit header. Returns false, leaving the fields as they were, when the sync bits are
     * missing or the version, layer, bitrate or sample rate index is reserved.
     */
    public boolean parse(int header) {
        // -2097152 is 0xFFE00000, the top 11 bits, and all of them must be set.
        if ((header & -2097152) != -2097152) {
            return false;
        }
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int sampleRateIndex = (header >>> 10) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return false;
        }
        int rate = SAMPLE_RATES_V1[sampleRateIndex];
        if (version == 2) {
            // Example: index 0 gives 44100 Hz for MPEG-1, 22050 Hz for MPEG-2 and 11025 Hz for
            // MPEG-2.5.
            rate /= 2;
        } else if (version == 0) {
            rate /= 4;
        }
        int padding = (header >>> 9) & 1;
        int bitrate;
        int size;
        int samples;
        if (layer == 3) {
            // Layer I: slots of 4 bytes.
            bitrate = version == 3 ? BITRATES_V1_L1[bitrateIndex - 1] : BITRATES_V2_L1[bitrateIndex - 1];
            // Indexes 0 and 15 were rejected, so the tables start at index 1. Example: MPEG-1
            // Layer I, index 12 (384000) at 48000 Hz gives (12*384000/48000 + 0)*4 = 384 bytes.
            size = (12 * bitrate / rate + padding) * 4;
            samples = 384;
        } else {
            if (version == 3) {
                bitrate = layer == 2 ? BITRATES_V1_L2[bitrateIndex - 1] : BITRATES_V1_L3[bitrateIndex - 1];
                samples = 1152;
                // Example: 128000 bps at 44100 Hz gives 144*128000/44100 = 417 bytes with integer
                // division, or 418 with padding.
                size = 144 * bitrate / rate + padding;
            } else {
                bitrate = BITRATES_V2[bitrateIndex - 1];
                samples = layer == 1 ? 576 : 1152;
                // For MPEG-2 and 2.5, Layer III uses half the samples and half the size factor of
                // Layer II.
                size = (layer == 1 ? 72 : 144) * bitrate / rate + padding;
            }
        }
        this.mimeType = MIME_TYPE_BY_LAYER[3 - layer];
        this.frameSize = size;
        this.sampleRate = rate;
        // Channel mode 3 is mono.
        this.channels = ((header >> 6) & 3) == 3 ? 1 : 2;
        this.samplesPerFrame = samples;
        return true;
    }
}
