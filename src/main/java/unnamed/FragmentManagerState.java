package unnamed;

import java.util.ArrayDeque;

/** A fragment manager's fragments and the launches still waiting for results, oldest first. */
public final class FragmentManagerState {
    public final ArrayDeque launchedFragments = new ArrayDeque();
    public final FragmentStore fragmentStore = new FragmentStore();
}
