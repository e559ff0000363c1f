package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A safe-parcelable part of ParcelableStatusResult (field 2); it holds no fields of its own. */
public final class Payload extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Payload> CREATOR = new CreatorFactory(22);

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        ParcelWriter.finishObjectHeader(out, ParcelWriter.beginObjectHeader(out, 20293));
    }
}
