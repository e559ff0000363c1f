package unnamed;

/**
 * An action without arguments (a Kotlin () -> Unit). invoke returns UnitValue.INSTANCE unless the
 * action produces a value.
 */
public interface Handle {
    Object invoke();
}
