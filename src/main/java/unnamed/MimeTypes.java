package unnamed;

public final class MimeTypes {
    /** Maps the non-standard spellings of a MIME type to the standard one; null stays null. */
    public static String normalize(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        switch (mimeType) {
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-flac":
                return "audio/flac";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return mimeType;
        }
    }
}
