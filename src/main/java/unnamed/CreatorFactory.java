/*
 * Parses safe-parcelable records. createFromParcel first reads the object header to learn where
 * the record ends. It then loops over field headers, where the low 16 bits are the field id and
 * the high bits hold the size, and hands each field to readInt, readBlock or skip. Finally
 * checkEnd confirms that reading stopped exactly at the end. kind picks both the field set that
 * createFromParcel reads and the array type that newArray returns.
 */
package unnamed;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the safe-parcelable classes that ParcelWriter writes; kind picks the class. Fields are
 * found by id, so unknown ids are skipped and absent ones keep their defaults.
 */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // This runs for every kind, so even the field-less kinds consume their header and can jump
        // straight to the end.
        int end = readObjectEnd(in);
        switch (this.kind) {
            case 0: {
                String text = null;
                boolean enabled = false;
                while (in.dataPosition() < end) {
                    // For example, the header 0x00040002 is field id 2 with a 4-byte body.
                    int header = in.readInt();
                    switch (header & 0xFFFF) {
                        // A zero-size block comes back as null, so text stays null exactly as if
                        // the field had been absent.
                        case 1: text = (String) readBlock(in, header, null); break;
                        case 2: enabled = readInt(in, header) != 0; break;
                        default: skip(in, header);
                    }
                }
                checkEnd(in, end);
                return new ParcelableStringFlag(text, enabled);
            }
            case 13: {
                int width = 0;
                boolean hasAudio = false;
                boolean hasVideo = false;
                int height = 0;
                int rotation = 0;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch (header & 0xFFFF) {
                        case 1: width = readInt(in, header); break;
                        case 2: hasAudio = readInt(in, header) != 0; break;
                        case 3: hasVideo = readInt(in, header) != 0; break;
                        case 4: height = readInt(in, header); break;
                        case 5: rotation = readInt(in, header); break;
                        default: skip(in, header);
                    }
                }
                checkEnd(in, end);
                return new FeatureFlags(width, hasAudio, hasVideo, height, rotation);
            }
            case 16: {
                int versionCode = 0;
                int resultCode = 0;
                Intent data = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch (header & 0xFFFF) {
                        case 1: versionCode = readInt(in, header); break;
                        case 2: resultCode = readInt(in, header); break;
                        // The nested Intent is parsed by its own creator; readBlock then moves the
                        // position to the block's end.
                        case 3: data = (Intent) readBlock(in, header, Intent.CREATOR); break;
                        default: skip(in, header);
                    }
                }
                checkEnd(in, end);
                return new ResolutionResult(versionCode, resultCode, data);
            }
            case 21: {
                int code = 0;
                Payload payload = null;
                OffScreenCallback metadata = null;
                while (in.dataPosition() < end) {
                    int header = in.readInt();
                    switch (header & 0xFFFF) {
                        case 1: code = readInt(in, header); break;
                        case 2: payload = (Payload) readBlock(in, header, Payload.CREATOR); break;
                        case 3: metadata = (OffScreenCallback) readBlock(in, header, OffScreenCallback.CREATOR); break;
                        default: skip(in, header);
                    }
                }
                checkEnd(in, end);
                return new ParcelableStatusResult(code, payload, metadata);
            }
            // These kinds read no fields, so the whole body is skipped by jumping to end, and no
            // checkEnd is needed.
            case 22:
                in.setDataPosition(end);
                return new Payload();
            default:
                in.setDataPosition(end);
                return new OffScreenCallback();
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0: return new ParcelableStringFlag[size];
            case 13: return new FeatureFlags[size];
            case 16: return new ResolutionResult[size];
            case 21: return new ParcelableStatusResult[size];
            case 22: return new Payload[size];
            default: return new OffScreenCallback[size];
        }
    }

    /** The size in the header, or in the int after it when the header says 0xFFFF. */
    private static int readSize(Parcel in, int header) {
        // For example, 0x00040001 gives a size of 4, while 0xFFFF0001 takes its size from the next
        // int in the parcel.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >>> 16) : in.readInt();
    }

    /** Reads the object header and returns where the object ends. */
    private static int readObjectEnd(Parcel in) {
        int header = in.readInt();
        int size = readSize(in, header);
        // start is taken after the size has been read, so the size counts only the body that
        // follows the header and any extended size int.
        int start = in.dataPosition();
        // Any other id in the low half means the parcel is not positioned at one of these objects,
        // so parsing fails immediately.
        if ((header & 0xFFFF) != 20293) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow from a huge size, and end beyond dataSize catches a
        // size longer than the parcel.
        if (end < start || end > in.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    private static int readInt(Parcel in, int header) {
        int size = readSize(in, header);
        // Integer and boolean fields must be exactly four bytes; any other size is treated as a
        // format mismatch and throws.
        if (size != 4) {
            throw new BadParcelableException("Expected size 4 got " + size);
        }
        return in.readInt();
    }

    /** A string (creator null) or a Parcelable; the position ends after the block whatever was read. */
    private static Object readBlock(Parcel in, int header, Parcelable.Creator creator) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        // A zero size marks an absent value, and the position is left at start, which is already
        // the block's end.
        if (size == 0) {
            return null;
        }
        Object value = creator == null ? in.readString() : creator.createFromParcel(in);
        // Resetting to start + size keeps the cursor aligned with the next field even if the
        // reader stopped short of the recorded size.
        in.setDataPosition(start + size);
        return value;
    }

    private static void skip(Parcel in, int header) {
        int size = readSize(in, header);
        // Moves past a field with an unknown id by its recorded size, without interpreting the
        // bytes.
        in.setDataPosition(in.dataPosition() + size);
    }

    private static void checkEnd(Parcel in, int end) {
        // The loop exits only once the position reaches end, so any mismatch here means the last
        // field's size carried reading past the record.
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }
}
