package unnamed;

import java.io.Serializable;

/** Stands for "no bound receiver" in callable references. */
public final class NoReceiver implements Serializable {
    public static final NoReceiver INSTANCE = new NoReceiver();

    private NoReceiver() {
    }
}
