/*
 * Groups the six parts that describe one playable item into a single value: its id, clipping,
 * local configuration, live settings, media metadata and request metadata. All fields are final
 * and set only by the constructor, which stores each reference as passed, with no null checks, so
 * any part may be null unless its caller supplies one.
 */
package unnamed;

/** What a media source plays: its id, clipping, where it is loaded from, live settings and metadata. */
public final class MediaItemSpec {
    public final String mediaId;
    public final ClippingProps clippingConfiguration;
    public final LocalConfiguration localConfiguration;
    public final LiveConfig liveConfiguration;
    public final MediaMetadataInfo mediaMetadata;
    public final RequestMetadata requestMetadata;

    public MediaItemSpec(String mediaId, ClippingProps clippingConfiguration, LocalConfiguration localConfiguration, LiveConfig liveConfiguration, MediaMetadataInfo mediaMetadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.clippingConfiguration = clippingConfiguration;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }
}
