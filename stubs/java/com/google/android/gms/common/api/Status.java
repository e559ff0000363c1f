// Stand-in for com.google.android.gms.common.api.Status (Google Play services): only the members this project calls.
package com.google.android.gms.common.api;

import unnamed.ResultValue;

/** A status code with its message; codes 0 and below are success. */
public final class Status implements ResultValue {
    public static final Status RESULT_SUCCESS = new Status(0, null);
    public static final Status RESULT_INTERRUPTED = new Status(14, null);
    public static final Status RESULT_TIMEOUT = new Status(15, null);
    public static final Status RESULT_CANCELED = new Status(16, null);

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

    public final boolean isSuccess() {
        return this.statusCode <= 0;
    }

    @Override
    public final String toString() {
        return "Status{statusCode=" + this.statusCode + ", statusMessage=" + this.statusMessage + "}";
    }
}
