/*
 * Reacts to a Status for a pending Play services result in one of two ways, chosen by type. Type 0
 * comes from the three-argument constructor: it consumes the result on success and completes its
 * TaskCompletion, or fails the task with an exception built from the status. Type 1 comes from the
 * tracker constructor and removes the result from the tracker's pending collection.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PendingResultCallback {
    public final int type;
    public final BasePendingResult result;
    public final Object callback;

    /**
     * Type 1 null-checks the tracker and keeps it as the callback.
     */
    public PendingResultCallback(PendingResultTracker tracker, BasePendingResult result) {
        this.type = 1;
        this.result = result;
        Objects.requireNonNull(tracker);
        this.callback = tracker;
    }

    public final void onStatus(Status status) {
        switch (this.type) {
            case 0:
                // On success the result is consumed at once with a zero-length wait. If it is not
                // ready, or the wait is interrupted, a status is passed to forceFailureUnlessReady
                // before the ready check.
                if (status.isSuccess()) {
                    BasePendingResult pendingResult = this.result;
                    // Consumption is checked here and again inside the lock, because another
                    // caller may consume the result between the two checks.
                    Preconditions.checkState("Result has already been consumed.", !pendingResult.consumed);
                    try {
                        if (!pendingResult.latch.await(0L, TimeUnit.MILLISECONDS)) {
                            pendingResult.forceFailureUnlessReady(Status.RESULT_TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                        pendingResult.forceFailureUnlessReady(Status.RESULT_INTERRUPTED);
                    }
                    Preconditions.checkState("Result is not ready.", pendingResult.isReady());
                    ResultValue value;

                    // Clearing the stored result and setting consumed under the lock ensures the
                    // value is handed out only once.
                    synchronized(pendingResult.lock) {
                        Preconditions.checkState("Result has already been consumed.", !pendingResult.consumed);
                        Preconditions.checkState("Result is not ready.", pendingResult.isReady());
                        value = pendingResult.result;
                        pendingResult.result = null;
                        pendingResult.consumed = true;
                    }

                    // The task is completed only when no tracker entry was attached. A set entry
                    // leads to Preconditions.unreachable.
                    if (pendingResult.trackerEntry.getAndSet(null) == null) {
                        Preconditions.checkNotNull(value);
                        ((TaskCompletion)this.callback).setResult(null);
                    } else {
                        Preconditions.unreachable();
                    }
                } else {
                    ((TaskCompletion)this.callback).setException(ApiExceptionUtil.fromStatus(status));
                }
                break;
            // Type 1 and any other type only remove this result from the tracker.
            default:
                ((PendingResultTracker)this.callback).pending.remove(this.result);

        }

    }

    public PendingResultCallback(BasePendingResult result, TaskCompletion callback, ResultConverter unused) {
        this.type = 0;
        this.result = result;
        this.callback = callback;
    }

}
