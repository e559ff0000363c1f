package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SequenceHelpers {
    private SequenceHelpers() {
    }

    // All the items, in order, in a new list.
    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
