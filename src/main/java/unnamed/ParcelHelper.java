package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes a nullable Parcelable into a request: 0 for null, else 1 and the value. */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** The flags values are written with. */
    public static final int DEFAULT = 0;

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, DEFAULT);
        }
    }
}
