/*
 * Wraps a continuation with a separate execution context. getContext returns the stored context,
 * while resuming and the caller-frame lookup both go to the wrapped continuation.
 */
package unnamed;

public final class ContinuationHolder implements CoroutineContinuation, StackFrame {
    public final BaseContinuation continuation;
    public final ExecutionContext context;

    public ContinuationHolder(BaseContinuation continuation, ExecutionContext context) {
        this.continuation = continuation;
        this.context = context;
    }

    @Override
    public ExecutionContext getContext() {
        return this.context;
    }

    @Override
    public StackFrame getCallerFrame() {
        return this.continuation;
    }

    @Override
    public void resumeWith(Object result) {
        this.continuation.resumeWith(result);
    }
}
