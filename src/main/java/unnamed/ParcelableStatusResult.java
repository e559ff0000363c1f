package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatusResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableStatusResult> CREATOR = new CreatorFactory(21);
    public final int code; public final Payload payload; public final OffScreenCallback metadata;
    public ParcelableStatusResult(int code, Payload payload, OffScreenCallback metadata) { this.code = code; this.payload = payload; this.metadata = metadata; }
    @Override public final void writeToParcel(Parcel out, int flags) {
        // Field ids 1 to 3 must match what CREATOR reads back. code is written as a 4-byte int
        // under id 1, and finishObjectHeader closes the block opened at start.
        int start = ParcelWriter.beginObjectHeader(out, 20293); ParcelWriter.writeHeader(out, 1, 4); out.writeInt(code);
        ParcelWriter.writeParcelable(out, 2, payload, flags); ParcelWriter.writeParcelable(out, 3, metadata, flags);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
