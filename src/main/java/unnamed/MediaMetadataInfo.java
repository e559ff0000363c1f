package unnamed;

/** A media item's descriptive metadata; EMPTY has none. */
public final class MediaMetadataInfo {
    public static final MediaMetadataInfo EMPTY = new MediaMetadataInfo();
}
