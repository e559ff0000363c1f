package unnamed;

/** A period of media that a source has created for playback. */
public interface MediaPeriodSpec {
}
