package unnamed;

/** A continuation that is also a coroutine stack frame. */
public abstract class BaseContinuation implements CoroutineContinuation, StackFrame {
}
