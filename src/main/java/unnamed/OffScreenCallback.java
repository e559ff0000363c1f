package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A safe-parcelable part of ParcelableStatusResult (field 3); it holds no fields of its own. */
public final class OffScreenCallback extends AbstractSafeParcelable {
    public static final Parcelable.Creator<OffScreenCallback> CREATOR = new CreatorFactory(23);

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        ParcelWriter.finishObjectHeader(out, ParcelWriter.beginObjectHeader(out, 20293));
    }
}
