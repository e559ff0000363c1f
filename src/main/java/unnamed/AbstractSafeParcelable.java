package unnamed;

import android.os.Parcelable;

/** Base of the safe-parcelable classes: they carry no file descriptors. */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
