/*
 * Runs as the executor's drain task. Under the queue's lock it claims the running state 4, then
 * polls one task at a time and runs it outside the lock. When the queue is empty it sets state 1
 * and returns.
 */
package unnamed;

import java.util.logging.Level;

/** Drains the executor's queue on its delegate, one task at a time, in order. */
public final class QueueWorker implements Runnable {
    public final SequentialExecutor executor;

    public QueueWorker(SequentialExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            workOnQueue();
        } catch (Error e) {
            // If an Error escapes, state goes back to 1 under the queue lock so a later worker can
            // claim the queue, and the Error is rethrown.
            synchronized (this.executor.queue) {
                this.executor.runState = 1;
            }
            throw e;
        }
    }

    private void workOnQueue() {
        SequentialExecutor executor = this.executor;
        boolean interrupted = false;
        boolean running = false;
        try {
            while (true) {
                Runnable task;
                synchronized (executor.queue) {
                    if (!running) {
                        // Another worker is already draining: this one leaves it the queue.
                        if (executor.runState == 4) {
                            return;
                        }
                        executor.runCount++;
                        executor.runState = 4;
                        running = true;
                    }
                    task = (Runnable) executor.queue.poll();
                    if (task == null) {
                        executor.runState = 1;
                        return;
                    }
                }
                // An interrupt seen between tasks is cleared so the next task starts
                // uninterrupted, and is restored on the thread when the worker exits.
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    SequentialExecutor.log.log(Level.SEVERE, "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
