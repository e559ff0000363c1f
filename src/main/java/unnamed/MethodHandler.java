package unnamed;

/**
 * Handles the calls that arrive on the method channel it is set on.
 */
public interface MethodHandler {
    void onMethodCall(MethodCall methodCall, MethodResult methodResult);
}
