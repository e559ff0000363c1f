package unnamed;

/**
 * The response a request is answered through.
 */
public final class Response {
}
