/*
 * A media source that presents silence of a fixed length. Preparing it publishes a single-period
 * timeline built from durationUs, and each period it creates is a SilencePeriod of that length.
 * Release and error checks do nothing. The media item can be replaced at runtime, with get and
 * update synchronized on the source.
 */
package unnamed;

import android.media.AudioFormat;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class SilenceMediaSource extends BaseMediaSourceImpl {
    public static final Format DEFAULT_FORMAT;
    public static final MediaItemSpec SILENCE_MEDIA_ITEM;
    public final long durationUs;

    public static final byte[] SILENCE_BUFFER;

    public MediaItemSpec mediaItem;

    static {
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.sampleMimeType = MimeTypes.normalize("audio/raw");
        // The default format is raw 16-bit PCM, stereo, at 44100 Hz, so one second takes 44100 × 2
        // channels × 2 bytes = 176400 bytes.
        formatBuilder.channelCount = 2;
        formatBuilder.sampleRate = 44100;
        formatBuilder.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        DEFAULT_FORMAT = new Format(formatBuilder);
        ClippingBuilder clippingBuilder = new ClippingBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        RegularItems subtitleItems = RegularItems.EMPTY;
        Uri uri = Uri.EMPTY;
        // The shared media item points at Uri.EMPTY and takes its MIME type from the default
        // format.
        SILENCE_MEDIA_ITEM = new MediaItemSpec(
            "SilenceMediaSource",
            new ClippingProps(clippingBuilder),
            uri != null ? new LocalConfiguration(uri, DEFAULT_FORMAT.sampleMimeType, null, streamKeys, null, subtitleItems, null, -9223372036854775807L) : null,
            new LiveConfig(new LiveConfigBuilder()),
            MediaMetadataInfo.EMPTY,
            RequestMetadata.EMPTY
        );
        // Java zero-fills new arrays, so this holds 4096 zero bytes, which is silence in 16-bit
        // PCM.
        SILENCE_BUFFER = new byte[4096];
    }

    public SilenceMediaSource(long durationUs, MediaItemSpec mediaItem) {
        // A negative duration fails the precondition check, while zero is allowed.
        Preconditions.checkArgument(durationUs >= 0L);
        this.durationUs = durationUs;
        this.mediaItem = mediaItem;
    }

    @Override
    public final synchronized MediaItemSpec getMediaItem() {
        return mediaItem;
    }

    @Override
    public final void prepareSourceInternal(TransferObserver listener) {
        refreshSourceInfo(new SinglePeriodTimelineInfo(
            -9223372036854775807L,
            -9223372036854775807L,
            this.durationUs,
            this.durationUs,
            0,
            0,
            true,
            false,
            false,
            null,
            getMediaItem(),
            null
        ));
    }

    @Override
    public final void releaseSourceInternal() {
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final MediaPeriodSpec createPeriod(PeriodId id, BufferAllocator allocator, long startPositionUs) {
        // The id, allocator and start position are ignored, and each call returns a new period
        // covering the full duration.
        return new SilencePeriod(this.durationUs);
    }

    @Override
    public final void releasePeriod(MediaPeriodSpec period) {
    }

    @Override
    public final synchronized void updateMediaItem(MediaItemSpec mediaItem) {
        this.mediaItem = mediaItem;
    }

}
