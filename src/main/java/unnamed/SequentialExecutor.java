/*
 * Passes tasks to a delegate executor through one shared queue, and the queue also serves as the
 * lock for runState and runCount. A task submitted while runState is 3 or 4 is only queued.
 * Otherwise it is wrapped, queued, runState is set to 2, and the shared drainTask is handed to the
 * delegate.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
    public static final Logger log = Logger.getLogger(SequentialExecutor.class.getName());
    public final Executor delegate;
    public long runCount = 0;
    /**
     * Starts at 1; execute sets it to 2 before submitting drainTask and may move it from 2 to 3.
     */
    public int runState = 1;
    public final ArrayDeque queue = new ArrayDeque();
    public final QueueWorker drainTask = new QueueWorker(this);

    public SequentialExecutor(Executor executor) {
        Preconditions.checkNotNull(executor);
        this.delegate = executor;
    }

    @Override
    public final void execute(Runnable task) {
        Preconditions.checkNotNull(task);
        long oldRunCount;
        RunnableWrapper submittedTask;
        synchronized (this.queue) {
            int state = this.runState;
            if (state == 4 || state == 3) {
                this.queue.add(task);
                return;
            }
            oldRunCount = this.runCount;
            submittedTask = new RunnableWrapper(task, 1);
            this.queue.add(submittedTask);
            this.runState = 2;
        }
        try {
            // Called outside the lock, so the delegate's code never runs while the queue is held.
            this.delegate.execute(this.drainTask);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                int state = this.runState;
                boolean removed = (state == 1 || state == 2) && this.queue.removeLastOccurrence(submittedTask);
                // A rejection is only swallowed when the task is no longer waiting in the queue.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
            }
            return;
        }
        // Unlocked read that skips the locked step once the state has left 2; the condition is
        // checked again under the lock.
        if (this.runState != 2) {
            return;
        }
        synchronized (this.queue) {
            // Moves to 3 only if runCount still equals the value read before submission and the
            // state is still 2.
            if (this.runCount == oldRunCount && this.runState == 2) {
                this.runState = 3;
            }
        }
    }

    @Override
    public final String toString() {
        return "SequentialExecutor@" + System.identityHashCode(this) + "{" + this.delegate + "}";
    }
}
