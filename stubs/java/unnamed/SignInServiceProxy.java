package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google's sign-in service, which is not on this machine: no account is ever signed
 * in, so sign-out (102) and revoke access (103) succeed at once. The request carries the callbacks
 * binder first, then the sign-in options.
 */
public final class SignInServiceProxy extends ParcelProxy {
    @Override
    public final void transact(Parcel data, int code) {
        data.setDataPosition(0);
        SignInCallbacks callbacks = (SignInCallbacks) data.readStrongBinder();
        data.recycle();
        callbacks.onComplete(Status.RESULT_SUCCESS);
    }
}
