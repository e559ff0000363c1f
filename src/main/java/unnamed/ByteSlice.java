package unnamed;

/** A slice of bytes read by index. */
public interface ByteSlice {
    byte byteAt(int index);

    int size();
}
