/*
 * Immutable track format, copied field by field from a FormatBuilder at construction; a -1 in a
 * number field carries over from the builder as not set. Later changes to the builder's fields do
 * not reach a built Format, though the initialization data list is the builder's own reference,
 * not a copy.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** A track's format, fixed from a FormatBuilder. */
public final class Format {
    public final String id;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final String sampleMimeType;
    public final int maxInputSize;
    public final List initializationData;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final int accessibilityChannel;

    public Format(FormatBuilder builder) {
        this.id = builder.id;
        this.language = builder.language;
        this.selectionFlags = builder.selectionFlags;
        this.roleFlags = builder.roleFlags;
        this.sampleMimeType = builder.sampleMimeType;
        this.maxInputSize = builder.maxInputSize;
        // A null list becomes the empty list, so readers never see null here.
        this.initializationData = builder.initializationData == null ? Collections.emptyList() : builder.initializationData;
        this.channelCount = builder.channelCount;
        this.sampleRate = builder.sampleRate;
        this.pcmEncoding = builder.pcmEncoding;
        this.accessibilityChannel = builder.accessibilityChannel;
    }
}
