package unnamed;

import java.util.Iterator;

// A sequence that can be gone through only once, such as the lines of a reader.
public final class OnceSequence implements Iterable {
    public Iterable source;

    public OnceSequence(Iterable source) {
        this.source = source;
    }

    @Override
    public final synchronized Iterator iterator() {
        Iterable current = source;
        if (current == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        source = null;
        return current.iterator();
    }
}
