package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Map helpers: a map from pairs, and a read-only view. */
public final class Maps {
    private Maps() {
    }

    /** A map holding each pair's first as key and second as value, in the pairs' order; later keys win. */
    public static Map mapOf(ValuePair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static Map asReadOnly(Map map) {
        return Collections.unmodifiableMap(map);
    }
}
