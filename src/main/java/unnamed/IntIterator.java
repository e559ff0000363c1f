/*
 * Keeps a hasNext flag instead of testing next <= last, so a range ending at Integer.MAX_VALUE
 * stops there without next overflowing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Steps through the ints from first to last, both included, without boxing through nextInt. */
public final class IntIterator implements Iterator<Integer> {
    private final int last;
    private int next;
    private boolean hasNext;

    public IntIterator(int first, int last) {
        this.last = last;
        this.next = first;
        this.hasNext = first <= last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    public int nextInt() {
        if (!this.hasNext) {
            throw new NoSuchElementException();
        }
        int value = this.next;
        // Reaching last clears the flag and leaves next as it is, so it is never incremented past
        // last.
        if (value == this.last) {
            this.hasNext = false;
        } else {
            this.next = value + 1;
        }
        return value;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
