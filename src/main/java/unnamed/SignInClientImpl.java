package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The client bound to the sign-in service, with the options it signs in with. */
public final class SignInClientImpl extends com.google.android.gms.common.internal.BaseGmsClient {
    public final GoogleSignInOptions signInOptions;
    public final SignInServiceProxy service = new SignInServiceProxy();

    public SignInClientImpl(GoogleSignInOptions signInOptions) {
        this.signInOptions = signInOptions;
    }

    public final SignInServiceProxy getService() {
        return this.service;
    }
}
