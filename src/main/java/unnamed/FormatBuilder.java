/*
 * Mutable fields filled in before a Format is built from them.
 */
package unnamed;

import java.util.List;

/** Mutable fields of a Format; -1 means not set. */
public final class FormatBuilder {
    public String id;
    public String language;
    public int selectionFlags;
    public int roleFlags;
    public String sampleMimeType;
    /**
     * The size, channel, rate, encoding and accessibility fields start at -1; the flags start at
     * 0, and the strings and the list start at null.
     */
    public int maxInputSize = -1;
    public List initializationData;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int pcmEncoding = -1;
    public int accessibilityChannel = -1;
}
