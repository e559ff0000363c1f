package unnamed;

/** A future completed from outside: its result, or failure, goes into the node held in waiters. */
public final class FutureCompleter {
    public final Object waiters = new Node(null, null);

    /** Completes the future with the failure, unless it is already complete. */
    public void setException(Throwable failure) {
        Node node = (Node) this.waiters;
        if (FutureSupport.UPDATER.compareAndSet(node, null, new ErrorResult(failure))) {
            FutureSupport.notifyWaiters(node);
        }
    }
}
