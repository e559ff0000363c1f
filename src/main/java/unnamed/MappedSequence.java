package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The items of source passed through function, in order. mode 1 drops the items the function
 * turns into null; any other mode keeps them all. A null function passes the items as they are.
 */
public final class MappedSequence implements Iterable {
    public final Iterable source;
    public final ArgHandle function;
    public final int mode;

    public MappedSequence(Iterable source, ArgHandle function, int mode) {
        this.source = source;
        this.function = function;
        this.mode = mode;
    }

    public MappedSequence(Iterable source, ArgHandle function) {
        this(source, function, 0);
    }

    @Override
    public final Iterator iterator() {
        final Iterator items = source.iterator();
        return new Iterator() {
            Object next;
            boolean ready;

            @Override
            public boolean hasNext() {
                while (!ready && items.hasNext()) {
                    Object item = items.next();
                    Object mapped = function != null ? function.invoke(item) : item;
                    if (mapped != null || mode != 1) {
                        next = mapped;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                ready = false;
                Object item = next;
                next = null;
                return item;
            }
        };
    }
}
