package unnamed;

/** A sequence of bytes read by index. */
public interface ByteSequence {
    byte byteAt(int index);

    int size();
}
