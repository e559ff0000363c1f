package unnamed;

/**
 * An action with one argument (a Kotlin (T) -> Unit), such as a long-press handler that gets the
 * key view.
 */
public interface ArgHandle {
    Object invoke(Object arg);
}
