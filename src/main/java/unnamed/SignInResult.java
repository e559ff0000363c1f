/*
 * A pending sign-in result. When run against a sign-in client, it writes a callback binder and the
 * client's sign-in options into a parcel and sends it as transaction 102 for mode 0 or 103
 * otherwise. A failure becomes a result whose value is the Status itself.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class SignInResult extends BasePendingResult {
    public final int mode;

    public SignInResult(ApiClientImpl googleApiClient, int mode) {
        super(googleApiClient);
        this.mode = mode;
        // The client goes to super first, as Java requires, and is null-checked only afterwards.
        Preconditions.checkNotNullWithMessage(googleApiClient, "GoogleApiClient must not be null");
        Preconditions.checkNotNullWithMessage(SignInApis.API, "Api must not be null");
    }

    @Override
    public final ResultValue createFailedResult(Status status) {
        // The Status is itself the result value, so a failure carries the status directly.
        return status;
    }

    public final void execute(com.google.android.gms.common.internal.BaseGmsClient client) {
                switch (this.mode) {
            case 0:
                SignInClientImpl signInClient = (SignInClientImpl)client;
                ParcelProxy proxy = signInClient.getService();
                // The callbacks hold this result and the mode, and the binder is written first in
                // the parcel, before the options.
                SignInCallbacks callbacks = new SignInCallbacks(this, 0);
                Parcel parcel = proxy.obtainParcel();
                parcel.writeStrongBinder(callbacks);
                ParcelHelper.writeParcelable(parcel, signInClient.signInOptions);
                proxy.transact(parcel, 102);
                break;
            default:
                SignInClientImpl signInClient1 = (SignInClientImpl)client;
                ParcelProxy proxy1 = signInClient1.getService();
                SignInCallbacks callbacks1 = new SignInCallbacks(this, 1);
                Parcel parcel1 = proxy1.obtainParcel();
                parcel1.writeStrongBinder(callbacks1);
                ParcelHelper.writeParcelable(parcel1, signInClient1.signInOptions);
                proxy1.transact(parcel1, 103);
        }

    }

    public final void fail(Status status) {
        // Rejects a success status, so fail can only store an error result.
        Preconditions.checkArgument("Failed result must not be success", !status.isSuccess());
        this.setResult(this.createFailedResult(status));
    }
}
