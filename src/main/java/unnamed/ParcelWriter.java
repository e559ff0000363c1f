package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes safe-parcelable objects: each field is a header (field id and byte size) followed by its
 * value; an object or variable-size field is opened with a header whose size is filled in when it
 * is finished.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Opens a block under id and returns the position its size is counted from. */
    public static int beginObjectHeader(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    /** Writes the size of the block opened at start. */
    public static void finishObjectHeader(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    /** A size under 0xFFFF shares one int with the id; a larger one follows it. */
    public static void writeHeader(Parcel out, int id, int size) {
        if (size >= 0xFFFF) {
            out.writeInt(0xFFFF0000 | id);
            out.writeInt(size);
        } else {
            out.writeInt((size << 16) | id);
        }
    }

    /** A null string writes nothing, so the field reads back as absent. */
    public static void writeString(Parcel out, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(out, id);
        out.writeString(value);
        finishObjectHeader(out, start);
    }

    /** A null value writes nothing, so the field reads back as absent. */
    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(out, id);
        value.writeToParcel(out, flags);
        finishObjectHeader(out, start);
    }

    /** An unmodifiable copy of list. */
    public static FrozenList toImmutableList(List list) {
        return new RegularFrozenList(list.toArray());
    }
}
