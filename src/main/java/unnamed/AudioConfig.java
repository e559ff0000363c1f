/*
 * Holds audio state for a payload reader: an enabled flag, a started flag and an index into
 * SAMPLE_RATES.
 */
package unnamed;

public final class AudioConfig extends PayloadReader {

    public static final int[] SAMPLE_RATES = {5512, 11025, 22050, 44100};

    public boolean enabled;

    public boolean started;

    public int sampleRateIndex;

    public AudioConfig(final Object id) {
        super(id);
    }

}
