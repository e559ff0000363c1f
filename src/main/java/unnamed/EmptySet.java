package unnamed;

import java.util.Collections;
import java.util.Set;

/** No providers singled out: any may serve the option. */
public final class EmptySet {
    private EmptySet() {
    }

    public static final Set INSTANCE = Collections.emptySet();
}
