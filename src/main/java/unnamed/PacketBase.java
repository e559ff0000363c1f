package unnamed;

/** A packet, with how many samples were skipped before it. */
public class PacketBase {
    public final int skippedSampleCount;

    public PacketBase(int skippedSampleCount) {
        this.skippedSampleCount = skippedSampleCount;
    }
}
