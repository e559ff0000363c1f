package unnamed;

import java.util.HashMap;

/** The active fragments of a fragment manager, by who. */
public final class FragmentStore {
    public final HashMap active = new HashMap();

    public Fragment findFragmentByWho(String who) {
        return (Fragment) this.active.get(who);
    }
}
