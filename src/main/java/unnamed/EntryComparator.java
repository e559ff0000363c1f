package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their number value, highest first. kind 1 (learned words to save) stops
 * there; kind 2 (suggestions) puts equal scores in key order, so the list does not depend on the
 * map's order.
 */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        Map.Entry first = (Map.Entry) a;
        Map.Entry second = (Map.Entry) b;
        int result = Integer.compare(((Number) second.getValue()).intValue(), ((Number) first.getValue()).intValue());
        if (result != 0 || kind != 2) {
            return result;
        }
        return ((String) first.getKey()).compareTo((String) second.getKey());
    }
}
