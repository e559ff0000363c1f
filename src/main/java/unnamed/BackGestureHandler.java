package unnamed;

/**
 * The back-gesture channel's handler (kind 19): every call is answered with null.
 */
public final class BackGestureHandler implements MethodHandler {
    public final int kind;

    public BackGestureHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        methodResult.success(null);
    }
}
