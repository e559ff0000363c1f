/*
 * Wraps a Comparator in its own Comparator instance and passes both arguments straight through, so
 * results and exceptions come from the wrapped comparator.
 */
package unnamed;

import java.util.Comparator;

// Hands comparisons to another comparator.
public final class ComparatorAdapter implements Comparator {
    public final Comparator comparator;

    public ComparatorAdapter(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        return comparator.compare(a, b);
    }
}
