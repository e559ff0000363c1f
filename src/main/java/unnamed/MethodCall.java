package unnamed;

/**
 * A call that arrives on a method channel: the method's name and its arguments as the codec
 * decoded them.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
