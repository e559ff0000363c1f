package unnamed;

/** Told when a provider's value is ready. */
public interface ProviderHandler {
    void onComplete(ValueProvider task);
}
