package unnamed;

import android.os.Binder;

import com.google.android.gms.common.api.Status;

/** Receives the sign-in service's answer to a sign-out (mode 0) or revoke (mode 1) and sets the result. */
public final class SignInCallbacks extends Binder {
    public final SignInResult result;
    public final int mode;

    public SignInCallbacks(SignInResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    public final void onComplete(Status status) {
        this.result.setResult(status);
    }
}
