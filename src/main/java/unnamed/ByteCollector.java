package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects outputs in order; collected() gives them as an unchangeable list. */
public final class ByteCollector {
    public final ArrayList items = new ArrayList();

    public void add(Object item) {
        this.items.add(item);
    }

    public List collected() {
        return Collections.unmodifiableList(new ArrayList(this.items));
    }
}
