/*
 * Pairs a skipped-sample count, passed to PacketBase, with a buffer of parsed bytes.
 */
package unnamed;

public final class BufferedPacket extends PacketBase {
   public final ParsableByteArray buffer;

   public BufferedPacket(int skippedSampleCount, ParsableByteArray buffer) {
      super(skippedSampleCount);
      this.buffer = buffer;
   }
}
