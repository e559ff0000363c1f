/*
 * Keeps one billing service reference, guarded by lock: startConnection sets it, and endConnection
 * clears it and shuts down the executor, which is made lazily. Each direct call reads the service
 * once through connected(). It answers SERVICE_DISCONNECTED when there is none and otherwise
 * forwards to the service with the app's package name. The dialog and in-app message calls instead
 * run a ServiceBindTask on the executor through runAsync, and the store's answer comes back
 * through a BundleResultReceiver on the main-thread handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client. The store's billing service is not on this machine: startConnection connects
 * it to BillingServiceProxy, the store's stand-in, which has nothing for sale and nothing bought.
 * Calls made while no service is connected answer SERVICE_DISCONNECTED.
 */
public class BillingClientImpl {
    /**
     * Guards only service; executor is guarded by this object's own monitor instead.
     */
    public final Object lock = new Object();
    public BillingService service;
    public final Context context;
    public final String versionName = "7.1.1";
    /**
     * A fresh random id for each client instance, so each client is its own session.
     */
    public final String sessionId = UUID.randomUUID().toString();
    public final long sessionStart = System.currentTimeMillis();
    public final PendingPurchasesConfig pendingPurchases;
    public final PurchasesUpdatedHandler purchasesListener;
    public final UserChoiceListener userChoiceListener;
    public final boolean alternativeMode;
    /**
     * Bound to the main looper, so the timeout checks and BundleResultReceiver callbacks run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first getExecutor call, and null again after endConnection.
     */
    private ExecutorService executor;

    public BillingClientImpl(Context context, BillingClientBuilder builder) {
        // The shorter constructors pass null for both the purchases listener and the user choice
        // listener.
        this(builder.pendingPurchases, context, null, null, builder);
    }

    public BillingClientImpl(PendingPurchasesConfig pendingPurchases, Context context, BillingClientBuilder builder) {
        this(pendingPurchases, context, null, null, builder);
    }

    public BillingClientImpl(PendingPurchasesConfig pendingPurchases, Context context, PurchasesUpdatedHandler purchasesListener, BillingClientBuilder builder) {
        this(pendingPurchases, context, purchasesListener, null, builder);
    }

    public BillingClientImpl(PendingPurchasesConfig pendingPurchases, Context context, PurchasesUpdatedHandler purchasesListener, UserChoiceListener userChoiceListener, BillingClientBuilder builder) {
        this.pendingPurchases = pendingPurchases;
        // The application context is kept where there is one, and the given context is used when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = purchasesListener;
        this.userChoiceListener = userChoiceListener;
        // The listeners come from the constructor arguments; only alternativeMode is read from the
        // builder here.
        this.alternativeMode = builder.alternativeMode;
    }

    /**
     * Runs task on executor; if it has not finished after 95% of timeoutMs it is cancelled and
     * onTimeout runs on handler. Null means the task could not be started.
     */
    public static Future runAsync(Callable task, long timeoutMs, Runnable onTimeout, Handler handler, ExecutorService executor) {
        try {
            final Future future = executor.submit(task);
            // The check is always posted. If the task has already finished by then, isDone is true
            // and nothing happens.
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    // cancel(true) also interrupts the worker thread if the task is still running.
                    future.cancel(true);
                    Log.w("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95d));
            return future;
        } catch (Exception e) {
            Log.w("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }

    /**
     * Synchronized on this, the same monitor endConnection uses, so a call after endConnection
     * gets a new cached pool.
     */
    public final synchronized ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }
        return this.executor;
    }

    /** The result of a call that could not be run: disconnected, or an error while connected. */
    public final BillingResult getFailureResult() {
        // Gives code 6 while a service is connected and -1 when none is.
        return isReady() ? BillingResults.SERVICE_ERROR : BillingResults.SERVICE_DISCONNECTED;
    }

    /** Logs a failed call: the response code, the call's code and the result or exception. */
    public final void logFailure(int responseCode, int code, Object cause) {
        // For example, logFailure(6, 25, null) logs "Billing call 25 failed with response code 6"
        // with no cause suffix.
        Log.w("BillingClient", "Billing call " + code + " failed with response code " + responseCode + (cause != null ? ": " + cause : ""));
    }

    public final void reportFailure(BillingListener listener, BillingResult result, int code, Exception e) {
        logFailure(result.responseCode, code, e);
        listener.onBillingResult(result);
    }

    public final void deliverReportingFailure(BillingListener listener, BillingResult result, int code, Exception e) {
        logFailure(result.responseCode, code, e);
        // A failed reporting call carries no external transaction token.
        listener.deliverReporting(result, null);
    }

    public final boolean isReady() {
        synchronized (this.lock) {
            return this.service != null;
        }
    }

    /** Connects to the store's stand-in and answers OK. */
    public final void startConnection(ConnectionListener listener) {
        synchronized (this.lock) {
            // A repeated startConnection keeps the service that is already there, and it still
            // reports OK.
            if (this.service == null) {
                this.service = new BillingServiceProxy();
            }
        }
        // The listener is called outside the lock, on the caller's thread.
        listener.onBillingSetupFinished(BillingResults.OK);
    }

    public final void endConnection() {
        synchronized (this.lock) {
            // The service is cleared first, so any call that starts afterwards sees
            // SERVICE_DISCONNECTED.
            this.service = null;
        }
        synchronized (this) {
            if (this.executor != null) {
                // shutdownNow interrupts tasks that are running and drops the ones still queued.
                this.executor.shutdownNow();
                this.executor = null;
            }
        }
    }

    /**
     * Takes one snapshot, so an endConnection running at the same time can't null the service
     * between the check and its use.
     */
    private BillingService connected() {
        synchronized (this.lock) {
            return this.service;
        }
    }

    public final void acknowledgePurchase(AcknowledgeParams params, BillingListener listener) {
        BillingService service = connected();
        if (service == null) {
            listener.onBillingResult(BillingResults.SERVICE_DISCONNECTED);
        } else if (TextUtils.isEmpty(params.purchaseToken)) {
            listener.onBillingResult(BillingResults.DEVELOPER_ERROR);
        } else {
            listener.onBillingResult(service.acknowledge(this.context.getPackageName(), params.purchaseToken));
        }
    }

    public final void consumeAsync(ConsumeParams params, BillingListener listener) {
        BillingService service = connected();
        if (service == null) {
            listener.onBillingResult(BillingResults.SERVICE_DISCONNECTED);
        } else if (TextUtils.isEmpty(params.purchaseToken)) {
            listener.onBillingResult(BillingResults.DEVELOPER_ERROR);
        } else {
            listener.onBillingResult(service.consume(this.context.getPackageName(), params.purchaseToken));
        }
    }

    public final void queryProductDetails(ProductDetailsParams params, ProductDetailsCallback callback) {
        BillingService service = connected();
        if (service == null) {
            // When disconnected, the callback gets an empty list along with the -1 result.
            callback.onProductDetailsResponse(BillingResults.SERVICE_DISCONNECTED, RegularFrozenList.EMPTY);
        } else {
            // The client reports OK whenever it is connected; which products come back is up to
            // the service.
            callback.onProductDetailsResponse(BillingResults.OK, service.getProductDetails(this.context.getPackageName(), params.productList));
        }
    }

    public final BillingResult launchBillingFlow(Activity activity, String product) {
        BillingService service = connected();
        // The activity is not passed on; the service gets only the package name and the product.
        return service == null ? BillingResults.SERVICE_DISCONNECTED : service.launchPurchase(this.context.getPackageName(), product);
    }

    public final BillingResult isFeatureSupported(String feature) {
        BillingService service = connected();
        return service == null ? BillingResults.SERVICE_DISCONNECTED : service.isFeatureSupported(this.context.getPackageName(), feature);
    }

    /** Asks the store to show its alternative-billing information dialog over activity. */
    public final void showInformationDialog(Activity activity, BillingListener listener) {
        // Readiness is checked only here, before the work is scheduled.
        if (!isReady()) {
            listener.onBillingResult(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        // Kind 1 carries the listener itself, while the in-app message call below uses kind 0 with
        // a Bundle.
        ServiceBindTask task = new ServiceBindTask(this, listener, activity, new BundleResultReceiver(this.handler, listener), 1);
        // No onTimeout callback is passed. The 25 is the call code that logFailure writes.
        if (runAsync(task, 30000L, null, this.handler, getExecutor()) == null) {
            reportFailure(listener, getFailureResult(), 25, null);
        }
    }

    /** Asks the store to show its in-app messages of the given categories over activity. */
    public final void showInAppMessages(Activity activity, ConfigHolder options, BillingListener listener) {
        if (!isReady()) {
            listener.onBillingResult(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        Bundle params = new Bundle();
        // options.value must be a Set of Integer, and it is copied into an ArrayList because
        // putIntegerArrayList takes an ArrayList.
        params.putIntegerArrayList("inAppMessageCategoryId", new ArrayList((Set) options.value));
        ServiceBindTask task = new ServiceBindTask(this, params, activity, new BundleResultReceiver(this.handler, listener), 0);
        if (runAsync(task, 30000L, null, this.handler, getExecutor()) == null) {
            reportFailure(listener, getFailureResult(), 25, null);
        }
    }
}
