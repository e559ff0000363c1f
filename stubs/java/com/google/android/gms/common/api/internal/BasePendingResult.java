// Stand-in for com.google.android.gms.common.api.internal.BasePendingResult (Google Play services): only the members
// this project calls. A result is set once; a forced failure wins over a later result.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiClientImpl;
import unnamed.Preconditions;
import unnamed.ResultValue;

public abstract class BasePendingResult {
    /** Lock for the result fields. */
    public final Object lock = new Object();
    /** Counted down when the result is set. */
    public final CountDownLatch latch = new CountDownLatch(1);
    /** The tracker entry this result is registered with; none here. */
    public final AtomicReference trackerEntry = new AtomicReference();
    /** The result, until it is consumed. */
    public ResultValue result;
    /** Set when the result has been consumed. */
    public volatile boolean consumed;
    private boolean forcedFailure;

    public BasePendingResult(ApiClientImpl client) {
    }

    public abstract ResultValue createFailedResult(Status status);

    /** Sets the failed result for status when no result is set yet. */
    public final void forceFailureUnlessReady(Status status) {
        synchronized (this.lock) {
            if (!isReady()) {
                setResult(createFailedResult(status));
                this.forcedFailure = true;
            }
        }
    }

    public final boolean isReady() {
        return this.latch.getCount() == 0L;
    }

    /** Delivers the result once; after a forced failure a late result is dropped. */
    public final void setResult(ResultValue result) {
        synchronized (this.lock) {
            if (this.forcedFailure) {
                return;
            }
            Preconditions.checkState("Results have already been set", !isReady());
            Preconditions.checkState("Result has already been consumed", !this.consumed);
            this.result = result;
            this.latch.countDown();
        }
    }
}
