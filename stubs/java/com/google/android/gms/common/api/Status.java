// Stand-in for com.google.android.gms.common.api.Status (Google Play services): only the members this project calls.
package com.google.android.gms.common.api;

import unnamed.ResultValue;

/** A status code with its message; codes 0 and below are success. */
public final class Status implements ResultValue {
    /** RESULT_SUCCESS. */
    public static final Status w = new Status(0, null);
    /** RESULT_INTERRUPTED. */
    public static final Status x = new Status(14, null);
    /** RESULT_TIMEOUT. */
    public static final Status z = new Status(15, null);
    /** RESULT_CANCELED. */
    public static final Status A = new Status(16, null);

    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public final Status getStatus() {
        return this;
    }

    /** isSuccess. */
    public final boolean e() {
        return this.statusCode <= 0;
    }

    @Override
    public final String toString() {
        return "Status{statusCode=" + this.statusCode + ", statusMessage=" + this.statusMessage + "}";
    }
}
