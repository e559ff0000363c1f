/*
 * Dispatches incoming billing channel messages to a BillingManager, and the kind fixed at
 * construction picks the operation. Each call unpacks its arguments from the message list. It then
 * either replies at once with a one-element result list or a three-element error list, or hands a
 * ResultCallback from BillingManager.createResult to the billing client so the reply is sent
 * later. Most kinds answer with BillingManager.notReadyError() while manager.billingClient is
 * null. Kind 10 creates that client and kind 11 ends and clears it, so a connection has to be
 * started before the other billing calls can succeed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

/**
 * The kind value selects the branch in handle. The owner has to be a BillingManager, because every
 * branch casts it, so any other BillingApi gives a ClassCastException.
 */
public final class BillingRequestHandler implements MessageHandler {
    public final int kind;
    public final BillingApi owner;

    public BillingRequestHandler(BillingApi owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handle(Object arg, MessageReply reply) {
        switch (kind) {
            case 0:
                arg.getClass();
                Object first = ((List) arg).get(0);
                first.getClass();
                String token = (String) first;
                // The channel reply is wrapped in a ReplyCallback and then in a ResultCallback
                // named after the billing method. A later success or failure from the client
                // therefore reaches the same channel reply as an immediate error.
                ReplyCallback wrapper = new ReplyCallback(reply, 29);
                BillingManager manager = (BillingManager) owner;
                manager.getClass();
                ResultCallback result = BillingManager.createResult("acknowledgePurchase", wrapper);
                BillingClientImpl billingClient = manager.billingClient;
                // Without a client nothing is sent to billing. The caller gets the not-ready error
                // through the same result callback that would otherwise carry the outcome.
                if (billingClient == null) {
                    ResultErrors.sendError(result, BillingManager.notReadyError());
                } else {
                    try {
                        AcknowledgeParams request = new AcknowledgeParams();
                        request.purchaseToken = token;
                        // Errors the client reports later arrive through the BillingListener. The
                        // catch below handles only a RuntimeException thrown while the request is
                        // built or sent, and turns it into a PluginError with code "error", the
                        // exception message and the stack trace as details.
                        billingClient.acknowledgePurchase(request, new BillingListener(result));
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 1:
                // This branch follows the same flow as kind 0. Only the client call differs: the
                // token goes into ConsumeParams and is passed to consumeAsync.
                arg.getClass();
                Object first2 = ((List) arg).get(0);
                first2.getClass();
                String token2 = (String) first2;
                ReplyCallback wrapper2 = new ReplyCallback(reply, 22);
                BillingManager manager2 = (BillingManager) owner;
                manager2.getClass();
                ResultCallback result2 = BillingManager.createResult("consumeAsync", wrapper2);
                BillingClientImpl billingClient2 = manager2.billingClient;
                if (billingClient2 == null) {
                    ResultErrors.sendError(result2, BillingManager.notReadyError());
                } else {
                    try {
                        ConsumeParams request = new ConsumeParams();
                        request.purchaseToken = token2;
                        billingClient2.consumeAsync(request, new BillingListener(result2));
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result2, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 2:
                arg.getClass();
                Object first3 = ((List) arg).get(0);
                first3.getClass();
                ProductType productType = (ProductType) first3;
                ReplyCallback wrapper3 = new ReplyCallback(reply, 24);
                BillingManager manager3 = (BillingManager) owner;
                manager3.getClass();
                ResultCallback result3 = BillingManager.createResult("queryPurchasesAsync", wrapper3);
                if (manager3.billingClient == null) {
                    ResultErrors.sendError(result3, BillingManager.notReadyError());
                } else {
                    try {
                        // The product type maps by ordinal: 0 gives "inapp" and 1 gives "subs".
                        // Any other ordinal throws NoBranchMatchedException before the client is
                        // used.
                        int ordinal = productType.ordinal();
                        String skuType;
                        if (ordinal == 0) {
                            skuType = "inapp";
                        } else if (ordinal == 1) {
                            skuType = "subs";
                        } else {
                            throw new NoBranchMatchedException();
                        }
                        BillingClientImpl billingClient3 = manager3.billingClient;
                        BillingListener listener = new BillingListener(result3);
                        billingClient3.getClass();
                        QueryPurchasesTask callable = new QueryPurchasesTask(billingClient3, listener, skuType);
                        TimeoutTask fallback = new TimeoutTask(billingClient3, 18, listener);
                        // The query runs on the client's executor with a 30000 ms limit, and the
                        // TimeoutTask is the fallback given for that limit. When runAsync returns
                        // null, the failure is logged and the listener is answered straight away
                        // with getFailureResult() and an empty purchase list, so the caller still
                        // gets a reply.
                        if (BillingClientImpl.runAsync(callable, 30000L, fallback, billingClient3.getHandler(), billingClient3.getExecutor()) == null) {
                            BillingResult billingResult = billingClient3.getFailureResult();
                            billingClient3.logFailure(25, 9, billingResult);
                            listener.deliverPurchases(billingResult, RegularFrozenList.EMPTY);
                        }
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result3, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 3:
                arg.getClass();
                Object first4 = ((List) arg).get(0);
                first4.getClass();
                List list = (List) first4;
                ReplyCallback wrapper4 = new ReplyCallback(reply, 28);
                BillingManager manager4 = (BillingManager) owner;
                manager4.getClass();
                ResultCallback result4 = BillingManager.createResult("queryProductDetailsAsync", wrapper4);
                if (manager4.billingClient == null) {
                    ResultErrors.sendError(result4, BillingManager.notReadyError());
                } else {
                    try {
                        ConfigHolder builder = new ConfigHolder(18);
                        // The product list is copied through toImmutableList into the builder. If
                        // items is still null afterwards, the IllegalArgumentException is caught
                        // below and sent back as an "error" PluginError carrying that message.
                        builder.setItems(ParcelWriter.toImmutableList(list));
                        if (builder.items == null) {
                            throw new IllegalArgumentException("Product list must be set to a non empty list.");
                        }
                        // Unlike the other asynchronous kinds, this listener is a
                        // ProductDetailsCallback that is also given the manager.
                        manager4.billingClient.queryProductDetails(new ProductDetailsParams(builder), new ProductDetailsCallback(manager4, 10, result4));
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result4, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 4:
                arg.getClass();
                Object first5 = ((List) arg).get(0);
                first5.getClass();
                RequestParams request2 = (RequestParams) first5;
                List list2;
                // Kinds 4, 5, 11 and the default branch are synchronous, so the reply is sent
                // before handle returns. A result is wrapped as a one-element list, and any
                // Throwable becomes a three-element error list.
                try {
                    list2 = CollectionHelpers.listOf(((BillingManager) owner).processRequest(request2));
                } catch (Throwable e) {
                    if (e instanceof PluginError) {
                        PluginError error = (PluginError) e;
                        // A PluginError keeps its own code, message and details in the error list.
                        list2 = CollectionHelpers.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        // Any other Throwable uses its simple class name as the code, toString()
                        // as the message, and its cause plus stack trace in one details string.
                        // For example, an IllegalStateException gives the code
                        // "IllegalStateException".
                        list2 = CollectionHelpers.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), StringHelpers.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                }
                reply.reply(list2);
                return;
            case 5:
                List list3;
                try {
                    BillingClientImpl billingClient4 = ((BillingManager) owner).billingClient;
                    if (billingClient4 == null) {
                        // A missing client is thrown here rather than sent, so the catch below
                        // answers it with an error list like any other failure.
                        throw BillingManager.notReadyError();
                    }
                    list3 = CollectionHelpers.listOf(billingClient4.isReady());
                } catch (Throwable e) {
                    if (e instanceof PluginError) {
                        PluginError error = (PluginError) e;
                        list3 = CollectionHelpers.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        list3 = CollectionHelpers.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), StringHelpers.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                }
                reply.reply(list3);
                return;
            case 6:
                ReplyCallback wrapper5 = new ReplyCallback(reply, 20);
                BillingManager manager5 = (BillingManager) owner;
                manager5.getClass();
                ResultCallback result5 = BillingManager.createResult("isAlternativeBillingOnlyAvailableAsync", wrapper5);
                BillingClientImpl billingClient5 = manager5.billingClient;
                if (billingClient5 == null) {
                    ResultErrors.sendError(result5, BillingManager.notReadyError());
                } else {
                    try {
                        BillingListener listener = new BillingListener(result5);
                        // BillingTask gets 3 here, 2 in kind 8 and 1 in kind 12, and each is
                        // paired with its own TimeoutTask and the same 30000 ms limit. When
                        // runAsync returns null, reportFailure passes the failure result to the
                        // listener directly.
                        BillingTask callable = new BillingTask(billingClient5, listener, 3);
                        TimeoutTask fallback = new TimeoutTask(billingClient5, 14, listener);
                        if (BillingClientImpl.runAsync(callable, 30000L, fallback, billingClient5.getHandler(), billingClient5.getExecutor()) == null) {
                            billingClient5.reportFailure(listener, billingClient5.getFailureResult(), 25, null);
                        }
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result5, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 7:
                ReplyCallback wrapper6 = new ReplyCallback(reply, 25);
                BillingManager manager6 = (BillingManager) owner;
                manager6.getClass();
                ResultCallback result6 = BillingManager.createResult("showAlternativeBillingOnlyInformationDialog", wrapper6);
                BillingClientImpl billingClient6 = manager6.billingClient;
                if (billingClient6 == null) {
                    ResultErrors.sendError(result6, BillingManager.notReadyError());
                } else {
                    Activity activity = manager6.activity;
                    // The dialog needs manager.activity. When no activity is attached, the reply
                    // is an ACTIVITY_UNAVAILABLE error and the client is never called; kind 9
                    // applies the same check.
                    if (activity == null) {
                        ResultErrors.sendError(result6, new PluginError("ACTIVITY_UNAVAILABLE", "Not attempting to show dialog", null));
                    } else {
                        try {
                            billingClient6.showInformationDialog(activity, new BillingListener(result6));
                        } catch (RuntimeException e) {
                            ResultErrors.sendError(result6, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                        }
                    }
                }
                return;
            case 8:
                ReplyCallback wrapper7 = new ReplyCallback(reply, 21);
                BillingManager manager7 = (BillingManager) owner;
                manager7.getClass();
                ResultCallback result7 = BillingManager.createResult("createAlternativeBillingOnlyReportingDetailsAsync", wrapper7);
                BillingClientImpl billingClient7 = manager7.billingClient;
                if (billingClient7 == null) {
                    ResultErrors.sendError(result7, BillingManager.notReadyError());
                } else {
                    try {
                        BillingListener listener = new BillingListener(result7);
                        BillingTask callable = new BillingTask(billingClient7, listener, 2);
                        TimeoutTask fallback = new TimeoutTask(billingClient7, 13, listener);
                        if (BillingClientImpl.runAsync(callable, 30000L, fallback, billingClient7.getHandler(), billingClient7.getExecutor()) == null) {
                            billingClient7.deliverReportingFailure(listener, billingClient7.getFailureResult(), 25, null);
                        }
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result7, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 9:
                ReplyCallback wrapper8 = new ReplyCallback(reply, 27);
                BillingManager manager8 = (BillingManager) owner;
                manager8.getClass();
                ResultCallback result8 = BillingManager.createResult("showInAppMessages", wrapper8);
                if (manager8.billingClient == null) {
                    ResultErrors.sendError(result8, BillingManager.notReadyError());
                } else if (manager8.activity == null) {
                    ResultErrors.sendError(result8, new PluginError("ACTIVITY_UNAVAILABLE", "Not attempting to show dialog", null));
                } else {
                    try {
                        HashSet types = new HashSet();
                        // The type set given to showInAppMessages holds only the value 2.
                        types.add(2);
                        manager8.billingClient.showInAppMessages(manager8.activity, new ConfigHolder(types), new BillingListener(result8));
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result8, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            case 10:
                // Arguments are [callback handle as Long, BillingMode, PendingPurchasesParams]. All
                // three must be non-null.
                arg.getClass();
                List list4 = (List) arg;
                Object first6 = list4.get(0);
                first6.getClass();
                // The callback handle is cast to Long, so a number that arrives as a different
                // boxed type throws ClassCastException here.
                long callbackHandle = ((Long) first6).longValue();
                Object second = list4.get(1);
                second.getClass();
                BillingMode billingMode = (BillingMode) second;
                Object third = list4.get(2);
                third.getClass();
                PlatformPendingPurchasesParams pendingPurchasesParams = (PlatformPendingPurchasesParams) third;
                ReplyCallback wrapper9 = new ReplyCallback(reply, 23);
                BillingManager manager9 = (BillingManager) owner;
                // A client is built only when none exists. If one already exists, the billingMode
                // and pending-purchases params from this call are not applied, and only
                // startConnection runs again.
                if (manager9.billingClient == null) {
                    BillingClientFactory factory = manager9.clientFactory;
                    Context context = manager9.context;
                    BillingCallbackApi callbackApi = manager9.callbackApi;
                    factory.getClass();
                    BillingClientBuilder clientBuilder = new BillingClientBuilder(context);
                    // The pending-purchases config copies only enablePrepaidPlans from the
                    // message.
                    clientBuilder.pendingPurchases = new PendingPurchasesConfig(pendingPurchasesParams.enablePrepaidPlans);
                    // Mode ordinal 0 keeps the builder defaults, 1 sets alternativeMode, and 2
                    // installs a UserChoiceListener bound to callbackApi. Any other value is
                    // logged and the defaults are kept, just as for ordinal 0.
                    int ordinal2 = billingMode.ordinal();
                    if (ordinal2 == 0) {
                        // no extra setup for this mode
                    } else if (ordinal2 == 1) {
                        clientBuilder.alternativeMode = true;
                    } else if (ordinal2 == 2) {
                        clientBuilder.userChoiceListener = new UserChoiceListener(1, callbackApi);
                    } else {
                        Log.e("BillingClientFactoryImpl", "Unknown BillingChoiceMode " + billingMode + ", Defaulting to PLAY_BILLING_ONLY");
                    }
                    // Purchase updates are routed to callbackApi through this handler whatever the
                    // mode is.
                    clientBuilder.purchasesListener = new PurchasesUpdatedHandler(17, callbackApi);
                    // Without a Context the error is logged and handle returns before any client
                    // is stored or any connection is started.
                    if (context == null) {
                        Failures.logError("Please provide a valid Context.");
                        return;
                    }
                    BillingClientImpl newClient = null;
                    if (clientBuilder.purchasesListener == null) {
                        if (clientBuilder.userChoiceListener != null) {
                            Failures.logError("Please provide a valid listener for Google Play Billing purchases updates when enabling User Choice Billing.");
                            return;
                        } else if (!clientBuilder.alternativeMode) {
                            Failures.logError("Please provide a valid listener for purchases updates.");
                            return;
                        } else if (clientBuilder.useExtendedClient()) {
                            newClient = new ExtendedBillingClient(context, clientBuilder);
                        } else {
                            newClient = new BillingClientImpl(context, clientBuilder);
                        }
                    } else if (clientBuilder.pendingPurchases == null) {
                        Failures.logError("Pending purchases for one-time products must be supported.");
                        return;
                    } else {
                        clientBuilder.pendingPurchases.getClass();
                        if (clientBuilder.purchasesListener != null) {
                            PendingPurchasesConfig pendingConfig = clientBuilder.pendingPurchases;
                            PurchasesUpdatedHandler purchasesHandler = clientBuilder.purchasesListener;
                            // The client constructor takes pendingConfig, the context and the
                            // purchases handler, plus the user choice listener when mode 2 set
                            // one. In both cases useExtendedClient() chooses between
                            // ExtendedBillingClient and BillingClientImpl.
                            if (clientBuilder.userChoiceListener == null) {
                                if (clientBuilder.useExtendedClient()) {
                                    newClient = new ExtendedBillingClient(pendingConfig, context, purchasesHandler, clientBuilder);
                                } else {
                                    newClient = new BillingClientImpl(pendingConfig, context, purchasesHandler, clientBuilder);
                                }
                            } else {
                                if (clientBuilder.useExtendedClient()) {
                                    newClient = new ExtendedBillingClient(pendingConfig, context, purchasesHandler, clientBuilder.userChoiceListener, clientBuilder);
                                } else {
                                    newClient = new BillingClientImpl(pendingConfig, context, purchasesHandler, clientBuilder.userChoiceListener, clientBuilder);
                                }
                            }
                        } else {
                            PendingPurchasesConfig pendingConfig2 = clientBuilder.pendingPurchases;
                            if (clientBuilder.useExtendedClient()) {
                                newClient = new ExtendedBillingClient(pendingConfig2, context, clientBuilder);
                            } else {
                                newClient = new BillingClientImpl(pendingConfig2, context, clientBuilder);
                            }
                        }
                    }
                    // Storing the client here lets every other kind find it; kind 11 clears it
                    // again.
                    manager9.billingClient = newClient;
                }
                try {
                    // The reply for this kind comes through ConnectionListener, which also
                    // receives callbackHandle.
                    manager9.billingClient.startConnection(new ConnectionListener(manager9, wrapper9, callbackHandle));
                } catch (RuntimeException e) {
                    // Only a synchronous throw from startConnection is handled here. It goes to
                    // wrapper9 directly, because this kind builds no ResultCallback.
                    ResultErrors.sendError(wrapper9, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                }
                return;
            case 11:
                List list5;
                try {
                    BillingManager manager10 = (BillingManager) owner;
                    BillingClientImpl billingClient8 = manager10.billingClient;
                    if (billingClient8 != null) {
                        // The connection is ended before the field is cleared, so the next kind 10
                        // call builds a fresh client. With no client the call still replies with
                        // success, so ending twice is harmless.
                        billingClient8.endConnection();
                        manager10.billingClient = null;
                    }
                    // Success here is a one-element list holding null.
                    list5 = CollectionHelpers.listOf((Object) null);
                } catch (Throwable e) {
                    if (e instanceof PluginError) {
                        PluginError error = (PluginError) e;
                        list5 = CollectionHelpers.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        list5 = CollectionHelpers.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), StringHelpers.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                }
                reply.reply(list5);
                return;
            case 12:
                ReplyCallback wrapper10 = new ReplyCallback(reply, 26);
                BillingManager manager11 = (BillingManager) owner;
                manager11.getClass();
                ResultCallback result9 = BillingManager.createResult("getBillingConfigAsync", wrapper10);
                BillingClientImpl billingClient9 = manager11.billingClient;
                if (billingClient9 == null) {
                    ResultErrors.sendError(result9, BillingManager.notReadyError());
                } else {
                    try {
                        BillingListener listener = new BillingListener(result9);
                        BillingTask callable = new BillingTask(billingClient9, listener, 1);
                        TimeoutTask fallback = new TimeoutTask(billingClient9, 12, listener);
                        if (BillingClientImpl.runAsync(callable, 30000L, fallback, billingClient9.getHandler(), billingClient9.getExecutor()) == null) {
                            BillingResult billingResult = billingClient9.getFailureResult();
                            // When runAsync returns null, the failure is logged and deliverConfig
                            // gives the listener the failure result directly.
                            billingClient9.logFailure(25, 13, billingResult);
                            listener.deliverConfig(billingResult);
                        }
                    } catch (RuntimeException e) {
                        ResultErrors.sendError(result9, new PluginError("error", e.getMessage(), Log.getStackTraceString(e)));
                    }
                }
                return;
            default:
                arg.getClass();
                Object first7 = ((List) arg).get(0);
                first7.getClass();
                QueryParams query = (QueryParams) first7;
                List list6;
                try {
                    // The default branch covers every kind outside 0 to 12 and runs processQuery
                    // synchronously, replying in the same list shapes as kind 4.
                    list6 = CollectionHelpers.listOf(((BillingManager) owner).processQuery(query));
                } catch (Throwable e) {
                    if (e instanceof PluginError) {
                        PluginError error = (PluginError) e;
                        list6 = CollectionHelpers.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        list6 = CollectionHelpers.listOf(new String[]{e.getClass().getSimpleName(), e.toString(), StringHelpers.concat("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
                    }
                }
                reply.reply(list6);
                return;
        }
    }
}
