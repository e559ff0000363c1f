package unnamed;

/**
 * Each operation returns an untyped Object and receives the CoroutineContinuation of the current request.
 */
public interface Processor {
    Object createRequest(CoroutineContinuation request);

    Object handleError(ErrorEvent error);

    Object process(ProcessInput input, CoroutineContinuation request);

    Object processWith(QueryInput query, CoroutineContinuation request);

    OutputType getResultType();
}
