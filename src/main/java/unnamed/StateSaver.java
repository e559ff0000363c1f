/*
 * Callback interface that writes state into a Bundle supplied by the caller.
 */
package unnamed;

import android.os.Bundle;

public interface StateSaver {
    void writeState(Bundle state);
}
