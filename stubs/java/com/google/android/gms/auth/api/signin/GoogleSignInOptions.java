// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Sign-In): only the members this
// project calls. It holds the stored options as JSON and writes them to a Parcel.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInOptions implements Parcelable {
    public final JSONObject options;

    public GoogleSignInOptions(JSONObject options) {
        this.options = options;
    }

    /** Reads options stored as JSON; text that is not a JSON object throws JSONException. */
    public static GoogleSignInOptions fromJsonString(String json) throws JSONException {
        return new GoogleSignInOptions(new JSONObject(json));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.options.toString());
    }
}
