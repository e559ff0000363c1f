// Stand-in for com.google.android.gms.common.api.internal.BasePendingResult (Google Play services): only the members
// this project calls. A result is set once; a forced failure (c) wins over a later result.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiClientImpl;
import unnamed.Preconditions;
import unnamed.ResultValue;

public abstract class BasePendingResult {
    /** Lock for the result fields. */
    public final Object a = new Object();
    /** Counted down when the result is set. */
    public final CountDownLatch b = new CountDownLatch(1);
    /** The tracker entry this result is registered with; none here. */
    public final AtomicReference d = new AtomicReference();
    /** The result, until it is consumed. */
    public ResultValue e;
    /** Set when the result has been consumed. */
    public volatile boolean g;
    private boolean forcedFailure;

    public BasePendingResult(ApiClientImpl client) {
    }

    /** createFailedResult. */
    public abstract ResultValue b(Status status);

    /** forceFailureUnlessReady: sets the failed result for status when no result is set yet. */
    public final void c(Status status) {
        synchronized (this.a) {
            if (!d()) {
                e(b(status));
                this.forcedFailure = true;
            }
        }
    }

    /** isReady. */
    public final boolean d() {
        return this.b.getCount() == 0L;
    }

    /** setResult: delivers the result once; after a forced failure a late result is dropped. */
    public final void e(ResultValue result) {
        synchronized (this.a) {
            if (this.forcedFailure) {
                return;
            }
            Preconditions.checkState("Results have already been set", !d());
            Preconditions.checkState("Result has already been consumed", !this.g);
            this.e = result;
            this.b.countDown();
        }
    }
}
