/*
 * Stateless static helpers over lists and iterables. Each one either builds a fresh result or
 * reads one end element. The throwing readers have OrNull partners that return null on empty input
 * instead of throwing NoSuchElementException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** List and iterable helpers: building lists, first/last, take, chunk, sort, join. */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * An empty array yields the shared EmptyItems instance. Otherwise Arrays.asList wraps the
     * array itself, so writes through the list show in the array and the list can't grow.
     */
    public static List listOf(Object[] elements) {
        return elements.length > 0 ? Arrays.asList(elements) : EmptyItems.INSTANCE;
    }

    /**
     * Use this where the list must be non-empty; firstOrNull is the variant that doesn't throw.
     */
    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Reads only the first element from the iterator, so a lazy or endless iterable is not walked
     * further.
     */
    public static Object firstOfIterable(Iterable iterable) {
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    public static Object last(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }

    public static Object lastOrNull(List list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static ArrayList plusElement(Collection collection, Object element) {
        // The list is sized to the collection plus one, so adding the element never has to grow
        // the backing array.
        ArrayList result = new ArrayList(collection.size() + 1);
        result.addAll(collection);
        result.add(element);
        return result;
    }

    public static ArrayList plusAll(Collection collection, Iterable elements) {
        ArrayList result = new ArrayList(collection);
        for (Object element : elements) {
            result.add(element);
        }
        return result;
    }

    /** Appends the elements to the end of the target collection. */
    public static void addAll(Iterable elements, Collection target) {
        for (Object element : elements) {
            target.add(element);
        }
    }

    /** The first n elements, or all of them when there are fewer. */
    public static List take(int n, Iterable iterable) {
        // A negative count fails before the iterable is touched.
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        ArrayList result = new ArrayList();
        // A count of zero returns without calling iterator() at all.
        if (n == 0) {
            return result;
        }
        for (Object element : iterable) {
            result.add(element);
            // The loop stops as soon as n elements are collected, so only n are pulled from the
            // iterable; for example, take(2, [a, b, c]) gives [a, b].
            if (result.size() == n) {
                break;
            }
        }
        return result;
    }

    /** Splits into lists of the given size; the last one may be shorter. */
    public static ArrayList chunked(Iterable iterable, int size) {
        ArrayList result = new ArrayList();
        ArrayList chunk = null;
        for (Object element : iterable) {
            // Each chunk is created only when its first element arrives, so no empty trailing
            // chunk is added. For example, size 2 over [1,2,3,4,5] gives [[1,2],[3,4],[5]]. With
            // size 0 no chunk ever fills, so every element ends up in one list.
            if (chunk == null) {
                chunk = new ArrayList(size);
            }
            chunk.add(element);
            if (chunk.size() == size) {
                result.add(chunk);
                chunk = null;
            }
        }
        // This adds the partly filled last chunk, which the size check inside the loop never
        // added.
        if (chunk != null) {
            result.add(chunk);
        }
        return result;
    }

    /** A new list sorted by the comparator; equal elements keep their order. */
    public static List sortedWith(Iterable iterable, Comparator comparator) {
        ArrayList result = new ArrayList();
        for (Object element : iterable) {
            result.add(element);
        }
        result.sort(comparator);
        return result;
    }

    /** Joins the elements' strings with the separator between, prefix before and postfix after. */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Object unused, int defaultsMask) {
        StringBuilder sb = new StringBuilder(prefix);
        int count = 0;
        for (Object element : iterable) {
            // count++ > 0 is false only for the first element, so the separator goes between
            // elements only. For example, [1,2] with ", ", "[" and "]" gives "[1, 2]".
            if (count++ > 0) {
                sb.append(separator);
            }
            // append(Object) goes through String.valueOf, so a null element is written as "null".
            sb.append(element);
        }
        sb.append(postfix);
        return sb.toString();
    }

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        // This gives a capacity hint: a Collection reports its real size, and any other iterable
        // gets the caller's guess.
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /** The range from start up to, but not including, end. */
    public static IntRange until(int start, int end) {
        // IntRange is built with an inclusive end here, so end is lowered by one; until(2, 5)
        // builds IntRange(2, 4).
        return new IntRange(start, end - 1);
    }
}
