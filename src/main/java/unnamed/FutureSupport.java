package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Completion support for futures whose result sits in a node's value slot. */
public final class FutureSupport {
    /** Stored for a null result, so a completed slot is never null. */
    public static final Object NULL_VALUE = new Object();
    /** Sets a node's value slot atomically; compareAndSet from null lets only the first completion win. */
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(Node.class, Object.class, "value");

    private FutureSupport() {
    }

    /** Wakes every thread waiting on the node. */
    public static void notifyWaiters(Node node) {
        synchronized (node) {
            node.notifyAll();
        }
    }
}
