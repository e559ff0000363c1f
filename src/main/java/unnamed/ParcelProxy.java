package unnamed;

import android.os.Parcel;

/** A service reached by writing a request Parcel and sending it under a transaction code. */
public abstract class ParcelProxy {
    public final Parcel obtainParcel() {
        return Parcel.obtain();
    }

    public abstract void transact(Parcel data, int code);
}
