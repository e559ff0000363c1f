/*
 * Adapts a Boolean result into a call to CredentialProviderPlayServicesImpl.postBooleanResult,
 * passing along the cancellation signal, executor and callback captured at construction.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

public final class BooleanResultCallback implements ResultFunction {
    public final CancellationSignal cancellationSignal;
    public final Executor executor;
    public final CredentialCallback callback;

    public BooleanResultCallback(CancellationSignal cancellationSignal, Executor executor, CredentialCallback callback) {
        this.cancellationSignal = cancellationSignal;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final Object onResult(Object obj) {
        // The argument is cast to Boolean, so any other type throws ClassCastException. The value
        // returned is whatever postBooleanResult returns.
        return CredentialProviderPlayServicesImpl.postBooleanResult(this.cancellationSignal, this.executor, this.callback, (Boolean) obj);
    }
}
