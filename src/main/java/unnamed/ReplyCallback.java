package unnamed;

import android.util.Log;

/**
 * Sends an asynchronous billing call's outcome back through its message reply: a value as [value],
 * a failure as the error list. kind names the call it serves (20 to 29).
 */
public final class ReplyCallback implements ResultCallback {
    public final MessageReply reply;
    public final int kind;
    /** The billing call's name, set by BillingManager.createResult; shown when it fails. */
    public String method;

    public ReplyCallback(MessageReply reply, int kind) {
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public final void accept(Object result) {
        Throwable error = ResultUnwrapper.exceptionOrNull(result);
        if (error != null) {
            Log.w("BillingManager", this.method + " failed: " + error);
            this.reply.reply(ResultErrors.wrapError(error));
            return;
        }
        if (result instanceof ResultUnwrapper) {
            result = ((ResultUnwrapper) result).value;
        }
        this.reply.reply(CollectionHelpers.listOf(result));
    }
}
