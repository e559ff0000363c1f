/*
 * Runs its work in the static initializer: it sets BASE_FRAME_INDEX to 0, creates a stack trace
 * element named after CoroutineMarker at the initializer's own frame, and resolves the canonical
 * names of BaseContinuation and of this class.
 */
package unnamed;

public abstract class StackTraceRecovery {
    public static final int BASE_FRAME_INDEX;

    static {
        Object baseClassName;
        Object recoveryClassName;
        BASE_FRAME_INDEX = 0;
        Throwable exc = new Exception();
        String simpleName = CoroutineMarker.class.getSimpleName();
        StackTraceElement stackTraceElement = exc.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        try {
            baseClassName = BaseContinuation.class.getCanonicalName();
        } catch (Throwable e) {
            baseClassName = new ErrorResult(e);
        }
        // If the lookup threw, the ErrorResult carries the exception and the fixed Kotlin class
        // name is used instead.
        if (ResultUnwrapper.exceptionOrNull(baseClassName) != null) {
            baseClassName = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        }
        try {
            recoveryClassName = StackTraceRecovery.class.getCanonicalName();
        } catch (Throwable e) {
            recoveryClassName = new ErrorResult(e);
        }
        if (ResultUnwrapper.exceptionOrNull(recoveryClassName) != null) {
            recoveryClassName = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
    }
}
