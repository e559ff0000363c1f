package unnamed;

/**
 * Each operation returns an untyped Object and receives the Resumable of the current request.
 */
public interface Processor {
    Object createRequest(Resumable request);

    Object handleError(ErrorEvent error);

    Object process(ProcessInput input, Resumable request);

    Object processWith(QueryInput query, Resumable request);

    OutputType getResultType();
}
