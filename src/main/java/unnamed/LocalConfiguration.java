/*
 * Holds how one media item is fetched: URI, MIME type, DRM, stream keys, cache key, subtitles, tag
 * and image duration. The constructor stores each argument as given, with no checks or copies, so
 * the lists share whatever the caller passed in.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

/** Where a media item is loaded from and how. */
public final class LocalConfiguration {
    public final Uri uri;
    public final String mimeType;
    public final Object drmConfiguration;
    /**
     * A raw List, so the element type is not checked when compiling.
     */
    public final List streamKeys;
    public final String customCacheKey;
    public final RegularItems subtitleConfigurations;
    public final Object tag;
    public final long imageDurationMs;

    public LocalConfiguration(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, String customCacheKey, RegularItems subtitleConfigurations, Object tag, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmConfiguration = drmConfiguration;
        this.streamKeys = streamKeys;
        this.customCacheKey = customCacheKey;
        this.subtitleConfigurations = subtitleConfigurations;
        this.tag = tag;
        this.imageDurationMs = imageDurationMs;
    }
}
