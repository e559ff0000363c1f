/*
 * Parcelable value made of a string and a boolean flag, compared field by field, with text
 * compared through equals.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableStringFlag extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableStringFlag> CREATOR = new CreatorFactory(0);

    public final String text; public final boolean enabled;

    public ParcelableStringFlag(String text, boolean enabled) { this.text = text; this.enabled = enabled; }
    @Override public final boolean equals(Object other) { if (other instanceof ParcelableStringFlag) {
        ParcelableStringFlag flag = (ParcelableStringFlag) other; return text.equals(flag.text) && enabled == flag.enabled;
    } return false; }
    @Override public final int hashCode() { return Arrays.hashCode(new Object[] { text, enabled }); }
    @Override public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293); ParcelWriter.writeString(out, 1, text);
        // The boolean is written as an int under field id 2: the header declares 4 bytes, then 1
        // is written for true and 0 for false. It sits after the text under id 1, inside the block
        // that begins and ends around both fields.
        ParcelWriter.writeHeader(out, 2, 4); out.writeInt(enabled ? 1 : 0); ParcelWriter.finishObjectHeader(out, start);
    }
}
