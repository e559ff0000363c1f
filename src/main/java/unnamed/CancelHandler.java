/*
 * A no-argument callback that is run when something is cancelled.
 */
package unnamed;

public interface CancelHandler {
    void onCancel();
}
