// Stand-in for androidx.credentials.playservices.CredentialProviderPlayServicesImpl (AndroidX Credentials with
// Play services): only the members this project calls, which pass a task's outcome on.
package androidx.credentials.playservices;

import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import unnamed.BestCandidate;
import unnamed.CredentialCallback;
import unnamed.TaskSink;
import unnamed.UnitValue;

public final class CredentialProviderPlayServicesImpl {
    private CredentialProviderPlayServicesImpl() {
    }

    /** A Boolean result: posted to callback on executor, unless the request was cancelled. */
    public static Object postBooleanResult(CancellationSignal cancellationSignal, Executor executor, CredentialCallback callback, Boolean result) {
        if (cancellationSignal == null || !cancellationSignal.isCanceled()) {
            executor.execute(() -> callback.onResult(result));
        }
        return UnitValue.INSTANCE;
    }

    /** A failed task: its exception goes to sink. */
    public static void deliverFailure(TaskSink sink, Exception e) {
        sink.deliver(e);
    }

    /** A finished task: the value held in ref goes to sink. */
    public static void deliverHeldValue(TaskSink sink, BestCandidate ref) {
        sink.deliver(ref.word);
    }
}
