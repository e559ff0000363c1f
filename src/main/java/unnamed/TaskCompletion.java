/*
 * Records a single outcome under the object's lock: whichever of setResult or setException runs
 * first sets complete, and a later call fails the state check before changing anything.
 */
package unnamed;

/** Completes a task once, with a result or an exception. */
public final class TaskCompletion {
    public boolean complete;
    public Object result;
    public Exception exception;

    public final synchronized void setResult(Object result) {
        Preconditions.checkState("Task is already complete", !this.complete);
        this.complete = true;
        this.result = result;
    }

    public final synchronized void setException(Exception exception) {
        Preconditions.checkState("Task is already complete", !this.complete);
        this.complete = true;
        this.exception = exception;
    }
}
