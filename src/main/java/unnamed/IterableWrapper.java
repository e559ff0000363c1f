package unnamed;

import java.util.Iterator;

// Lets a for-each loop walk another iterable.
public final class IterableWrapper implements Iterable {
    public final Iterable source;

    public IterableWrapper(Iterable source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return source.iterator();
    }
}
