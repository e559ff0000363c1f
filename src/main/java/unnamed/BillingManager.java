package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The in-app purchase plugin's state: the billing client (null until kind 10 of
 * BillingRequestHandler builds it), the attached activity, and what a new client is built from.
 */
public final class BillingManager implements BillingApi {
    public BillingClientImpl billingClient;
    public Activity activity;
    public final Context context;
    public final BillingClientFactory clientFactory;
    public final BillingCallbackApi callbackApi;

    public BillingManager(Activity activity, Context context, BillingCallbackApi callbackApi, BillingClientFactory clientFactory) {
        this.activity = activity;
        this.context = context;
        this.callbackApi = callbackApi;
        this.clientFactory = clientFactory;
    }

    /** The callback that answers the named call; the name is shown if the call fails. */
    public static ResultCallback createResult(String method, ReplyCallback reply) {
        reply.method = method;
        return reply;
    }

    public static PluginError notReadyError() {
        return new PluginError("UNAVAILABLE", "BillingClient is unset. Try reconnecting.", null);
    }

    /** Launches the purchase flow for the product; the answer is the store's billing result. */
    public final Object processRequest(RequestParams request) {
        if (this.billingClient == null) {
            throw notReadyError();
        }
        if (this.activity == null) {
            throw new PluginError("ACTIVITY_UNAVAILABLE", "Not attempting to launch billing flow", null);
        }
        return this.billingClient.launchBillingFlow(this.activity, request.product);
    }

    /** Whether the store supports the feature. */
    public final Object processQuery(QueryParams query) {
        if (this.billingClient == null) {
            throw notReadyError();
        }
        return this.billingClient.isFeatureSupported(query.feature).responseCode == 0;
    }
}
