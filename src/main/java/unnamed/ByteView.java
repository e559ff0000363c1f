package unnamed;

/** A view of bytes read by index. */
public interface ByteView {
    byte byteAt(int index);

    int size();
}
