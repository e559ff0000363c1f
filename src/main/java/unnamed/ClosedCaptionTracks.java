/*
 * Creates one output track per closed-caption format, then feeds caption bytes from matching
 * user-data payloads into those tracks. The constructor sizes outputs to match formats.
 * createTracks fills each slot from the extractor output, so it has to run before parseCcData
 * passes outputs to consumeCcData; until then the array holds nulls. mode only changes where each
 * new track's format id comes from.
 */
package unnamed;

import java.util.List;

public final class ClosedCaptionTracks {

    /**
     * Zero keeps each source format's own id when it has one; any other value always takes the id
     * from the track id generator.
     */
    public final int mode;

    public final List formats;

    /**
     * Indexed like formats; each entry stays null until createTracks fills it.
     */
    public final TrackOutput[] outputs;

    public ClosedCaptionTracks(int mode, List formats) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.formats = formats;
                this.outputs = new TrackOutput[formats.size()];
                return;
            default:
                this.formats = formats;
                this.outputs = new TrackOutput[formats.size()];
                return;
        }
    }

    public void parseCcData(long time, ParsableByteArray input) {
        // Nine bytes are needed for the two ints and the unsigned byte read below; shorter input
        // returns without consuming anything.
        if (input.bytesLeft() < 9) {
            return;
        }
        int userIdentifier = input.readInt();
        int userType = input.readInt();
        int userData = input.readUnsignedByte();
        // Only a payload whose identifier, type and data byte all match these values is forwarded.
        // Otherwise the nine header bytes are consumed and the rest is left unread.
        if (userIdentifier == 434 && userType == 1195456820 && userData == 3) {
            Objects2.consumeCcData(time, input, this.outputs);
        }
    }

    public final void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        int i;
        int mode = this.mode;
        List formats = this.formats;
        TrackOutput[] outputs = this.outputs;
        String mime;
        boolean valid;
        switch (mode) {
            case 0:
                for (i = 0; i < outputs.length; i++) {
                    // A fresh id is generated for every format, and trackId is read only after
                    // ensureInitialized.
                    idGenerator.generateNewId();
                    idGenerator.ensureInitialized();
                    TrackOutput output = extractorOutput.track(idGenerator.trackId, 3);
                    Format fmt = (Format) formats.get(i);
                    mime = fmt.sampleMimeType;
                    valid = "application/cea-608".equals(mime) || "application/cea-708".equals(mime);
                    // Each format must carry the CEA-608 or CEA-708 MIME type; otherwise
                    // checkArgument fails after the track is requested but before it receives a
                    // format.
                    Preconditions.checkArgument("Invalid closed caption MIME type provided: " + mime, valid);
                    String id = fmt.id;
                    // A source format without its own id takes the generator's formatId instead.
                    if (id == null) {
                        idGenerator.ensureInitialized();
                        id = idGenerator.formatId;
                    }
                    // The new format copies only the normalized MIME type, selection flags,
                    // language, accessibility channel and initialization data from the source
                    // format.
                    FormatBuilder builder = new FormatBuilder();
                    builder.id = id;
                    builder.sampleMimeType = MimeTypes.normalize(mime);
                    builder.selectionFlags = fmt.selectionFlags;
                    builder.language = fmt.language;
                    builder.accessibilityChannel = fmt.accessibilityChannel;
                    builder.initializationData = fmt.initializationData;
                    output.format(new Format(builder));
                    this.outputs[i] = output;
                }
                return;
            default:
                for (i = 0; i < outputs.length; i++) {
                    idGenerator.generateNewId();
                    idGenerator.ensureInitialized();
                    TrackOutput newOutput = extractorOutput.track(idGenerator.trackId, 3);
                    Format existingFormat = (Format) formats.get(i);
                    mime = existingFormat.sampleMimeType;
                    valid = "application/cea-608".equals(mime) || "application/cea-708".equals(mime);
                    Preconditions.checkArgument("Invalid closed caption MIME type provided: " + mime, valid);
                    FormatBuilder builder = new FormatBuilder();
                    idGenerator.ensureInitialized();
                    // The source id is ignored here, so every track's id comes from the generator.
                    builder.id = idGenerator.formatId;
                    builder.sampleMimeType = MimeTypes.normalize(mime);
                    builder.selectionFlags = existingFormat.selectionFlags;
                    builder.language = existingFormat.language;
                    builder.accessibilityChannel = existingFormat.accessibilityChannel;
                    builder.initializationData = existingFormat.initializationData;
                    newOutput.format(new Format(builder));
                    this.outputs[i] = newOutput;
                }
                return;
        }
    }
}
