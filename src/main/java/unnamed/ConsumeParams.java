package unnamed;

/** The purchase to consume. */
public final class ConsumeParams {
    public String purchaseToken;
}
