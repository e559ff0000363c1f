package unnamed;

/** A period of silence, durationUs long. */
public final class SilencePeriod implements MediaPeriodSpec {
    public final long durationUs;

    public SilencePeriod(long durationUs) {
        this.durationUs = durationUs;
    }
}
