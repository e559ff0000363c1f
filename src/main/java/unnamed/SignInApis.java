package unnamed;

/** The Google Sign-In API. */
public final class SignInApis {
    public static final SignInApis API = new SignInApis();
}
