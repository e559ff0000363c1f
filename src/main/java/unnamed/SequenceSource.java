/*
 * Wraps either an Iterable or a BufferedReader behind one Iterable, chosen by kind each time
 * iterator() is called. For a reader, LineIterator reads one line ahead into next so hasNext can
 * answer, and next hands that line out and clears the slot. Every iterator() call on a reader
 * source reads the same reader, so lines already taken are not seen again.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Items to go through in order. kind 0: the elements of an Iterable. kind 1: the lines of a
 * BufferedReader, read as they are asked for.
 */
public final class SequenceSource implements Iterable {
    public final int kind;
    public final Object source;

    public SequenceSource(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        // Any kind other than 1 is treated as an Iterable source.
        if (kind == 1) {
            return new LineIterator((BufferedReader) source);
        }
        return ((Iterable) source).iterator();
    }

    public static final class LineIterator implements Iterator {
        public final BufferedReader reader;
        public String next;
        public boolean done;

        public LineIterator(BufferedReader reader) {
            this.reader = reader;
        }

        @Override
        public final boolean hasNext() {
            if (next == null && !done) {
                try {
                    // The IOException is rethrown unchecked because Iterator.hasNext cannot
                    // declare it.
                    next = reader.readLine();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // Once readLine returns null, done stops any further reads.
                done = next == null;
            }
            return next != null;
        }

        @Override
        public final Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            String line = next;
            next = null;
            return line;
        }
    }
}
