package unnamed;

/** Hands out the TrackOutput for a track id and type. */
public interface ExtractorOutput {
    TrackOutput track(int id, int type);
}
