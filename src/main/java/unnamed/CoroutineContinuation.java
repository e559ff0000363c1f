package unnamed;

/** A continuation: resumed with the result of a suspended call, in its context. */
public interface CoroutineContinuation {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
