package unnamed;

/** Where a queued sample's bytes lie (absolute offset and size) and how they are encrypted. */
public final class SampleInfo {
    public int size;
    public long offset;
    public CryptoData cryptoData;
}
