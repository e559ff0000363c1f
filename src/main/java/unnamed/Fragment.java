package unnamed;

import android.content.Intent;

/** A fragment, known by its unique who; receives the results of the activities it launched. */
public class Fragment {
    public final String who;

    public Fragment(String who) {
        this.who = who;
    }

    /** Does nothing; fragments that launch activities override it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
