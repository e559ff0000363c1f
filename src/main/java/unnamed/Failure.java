package unnamed;

/** A credential request's failure. */
public final class Failure extends Exception {
    public Failure(String message) {
        super(message);
    }
}
