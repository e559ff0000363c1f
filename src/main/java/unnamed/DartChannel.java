package unnamed;

/**
 * Where messages for the Dart side go.
 */
public interface DartChannel {
    void send(String message);
}
