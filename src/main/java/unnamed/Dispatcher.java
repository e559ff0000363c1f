package unnamed;

/**
 * Handles a request with a value, answering through the response.
 */
public interface Dispatcher {
    void dispatch(Object value, Request request, Response response);
}
