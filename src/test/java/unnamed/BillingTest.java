/*
 * Drives BillingManager through BillingRequestHandler under Robolectric, one numbered request kind
 * at a time, and checks each reply list against fixed BillingResults values. Most tests first
 * connect a new manager with kind 10. Replies arrive through a callback, so send pumps the main
 * looper until one appears. The tests cover answers with no client, the default state where
 * nothing is owned, and a purchase added through BillingServiceProxy until it is consumed. They
 * also cover reuse and clearing of the client, a missing activity or context, service binding
 * without a service, and field-based equality of the billing value types.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Reply expected from any call that needs a client when none exists: the response-code name, a
     * message, and null details.
     */
    private static final List NOT_READY = Arrays.asList("UNAVAILABLE", "BillingClient is unset. Try reconnecting.", null);
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; the
     * callback built in manager appends each disconnect handle it receives.
     */
    private final List<Long> disconnects = new ArrayList<>();

    /**
     * Wraps BillingManager with a callback that records disconnect handles and ignores purchase
     * updates and alternative-billing choices; activity and context may be null to reach those
     * paths.
     */
    private BillingManager manager(Activity activity, Context context) {
        return new BillingManager(activity, context, new BillingCallbackApi() {
            public void onBillingServiceDisconnected(long handle) { disconnects.add(handle); }
            public void onPurchasesUpdated(PurchaseHistoryResponse response) {}
            public void userSelectedAlternativeBilling(Object details) {}
        }, new BillingClientFactory());
    }

    /**
     * Runs one request of the given kind and waits for its reply. Replies land through box::set,
     * possibly after main-looper work, so the loop idles the looper and sleeps 50 ms up to 300
     * times, about 15 seconds, and stops early once a reply is set.
     */
    private static Object send(BillingManager m, int kind, Object... arg) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        new BillingRequestHandler(m, kind).handle(Arrays.asList(arg), box::set);
        for (int i = 0; i < 300 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A missing reply fails here, naming the kind, instead of passing null on to later
        // assertions.
        assertNotNull("no reply to kind " + kind, box.get());
        return box.get();
    }

    private BillingManager connected(BillingMode mode) throws InterruptedException {
        BillingManager m = manager(Robolectric.buildActivity(Activity.class).setup().get(), app);
        // Kind 10 takes a long (5000 here), a BillingMode and pending-purchase params, and must
        // answer a single OK before the manager is handed back as connected.
        assertEquals(Arrays.asList(BillingResults.OK), send(m, 10, 5000L, mode, new PlatformPendingPurchasesParams(true)));
        return m;
    }

    /**
     * Unwraps a reply that must hold exactly one element.
     */
    private static Object only(Object reply) {
        assertEquals(1, ((List) reply).size());
        return ((List) reply).get(0);
    }

    @Test
    public void everyCallWithoutAClientAnswersNotReady() throws Exception {
        // Null activity and no connect call, so no billing client exists.
        BillingManager m = manager(null, app);
        assertEquals(NOT_READY, send(m, 0, "tok"));
        assertEquals(NOT_READY, send(m, 1, "tok"));
        assertEquals(NOT_READY, send(m, 2, ProductType.INAPP));
        assertEquals(NOT_READY, send(m, 3, Arrays.asList("p")));
        assertEquals(NOT_READY, send(m, 4, new RequestParams("p")));
        for (int kind : new int[]{5, 6, 7, 8, 9, 12}) assertEquals(NOT_READY, send(m, kind));
        assertEquals(NOT_READY, send(m, 13, new QueryParams("f")));
        // Kind 11 differs: it answers a list holding one null rather than NOT_READY, even with no
        // client.
        assertEquals(Arrays.asList((Object) null), send(m, 11));
    }

    @Test
    public void nothingCountsAsBoughtByDefault() throws Exception {
        BillingManager m = connected(BillingMode.PLAY_BILLING_ONLY);
        // With no purchases added, kinds 0 and 1 both report the token as not owned.
        assertEquals(Arrays.asList(BillingResults.ITEM_NOT_OWNED), send(m, 0, "never-bought"));
        assertEquals(Arrays.asList(BillingResults.ITEM_NOT_OWNED), send(m, 1, "never-bought"));
        // Kind 2 answers OK with an empty purchase list for every ProductType.
        for (ProductType type : ProductType.values()) {
            assertEquals(Arrays.asList(new PurchaseHistoryResponse(BillingResults.OK, new ArrayList())), send(m, 2, type));
        }
        PurchaseHistoryResponse details = (PurchaseHistoryResponse) only(send(m, 3, Arrays.asList("premium")));
        assertEquals(BillingResults.OK, details.billingResult);
        assertTrue(details.purchases.isEmpty());
        // Kind 4 finds no product, kind 13 answers false, kinds 6 and 8 report billing
        // unavailable, and kind 12 answers OK.
        assertEquals(Arrays.asList(BillingResults.ITEM_UNAVAILABLE), send(m, 4, new RequestParams("premium")));
        assertEquals(Arrays.asList(false), send(m, 13, new QueryParams("subscriptions")));
        assertEquals(Arrays.asList(BillingResults.BILLING_UNAVAILABLE), send(m, 6));
        assertEquals(Arrays.asList(new BillingReportingDetailsResponse(BillingResults.BILLING_UNAVAILABLE, null)), send(m, 8));
        assertEquals(Arrays.asList(BillingResults.OK), send(m, 12));
        assertEquals(3, ((BillingResult) only(send(m, 7))).responseCode);
        assertEquals(0, ((BillingResult) only(send(m, 9))).responseCode);
    }

    @Test
    public void onlyTheTestsOwnPurchaseIsOwnedUntilConsumed() throws Exception {
        BillingManager m = connected(BillingMode.PLAY_BILLING_ONLY);
        // Registers a purchase token that the connected client then reports as owned.
        BillingServiceProxy.addPurchase("bought-1");
        // Kind 0 accepts the registered token but leaves it in place, since kind 2 still lists it
        // afterwards.
        assertEquals(Arrays.asList(BillingResults.OK), send(m, 0, "bought-1"));
        assertEquals(Arrays.asList(BillingResults.ITEM_NOT_OWNED), send(m, 0, "other"));
        assertEquals(Arrays.asList("bought-1"), ((PurchaseHistoryResponse) only(send(m, 2, ProductType.INAPP))).purchases);
        // Kind 1 succeeds once and removes the purchase: the repeat reports not owned and the
        // INAPP list comes back empty.
        assertEquals(Arrays.asList(BillingResults.OK), send(m, 1, "bought-1"));
        assertEquals(Arrays.asList(BillingResults.ITEM_NOT_OWNED), send(m, 1, "bought-1"));
        assertTrue(((PurchaseHistoryResponse) only(send(m, 2, ProductType.INAPP))).purchases.isEmpty());
        // An empty token is rejected as a developer error rather than reported as not owned.
        assertEquals(Arrays.asList(BillingResults.DEVELOPER_ERROR), send(m, 0, ""));
    }

    @Test
    public void connectBuildsOnceReusesAndEndConnectionClears() throws Exception {
        BillingManager m = connected(BillingMode.PLAY_BILLING_ONLY);
        BillingClientImpl client = m.billingClient;
        // Connecting in PLAY_BILLING_ONLY mode with params(true) passes enablePrepaidPlans
        // through, sets no user-choice listener and leaves alternative mode off.
        assertTrue(client.pendingPurchases.enablePrepaidPlans);
        assertNull(client.userChoiceListener);
        assertFalse(client.alternativeMode);
        assertNotNull(client.purchasesListener);
        // Kind 5 answers true while the client is connected.
        assertEquals(Arrays.asList(true), send(m, 5));
        // A second connect with another mode and params still answers OK but keeps the same client
        // object instead of building another.
        assertEquals(Arrays.asList(BillingResults.OK), send(m, 10, 5000L, BillingMode.USER_CHOICE_BILLING, new PlatformPendingPurchasesParams(false)));
        assertSame(client, m.billingClient);
        // Kind 11 ends the connection: the manager drops its client and the old client stops
        // reporting ready, so later calls fall back to NOT_READY.
        assertEquals(Arrays.asList((Object) null), send(m, 11));
        assertNull(m.billingClient);
        assertFalse(client.isReady());
        assertEquals(NOT_READY, send(m, 5));
        assertEquals(NOT_READY, send(m, 0, "tok"));

        // Each of the other two modes switches on its own client setting.
        assertNotNull(connected(BillingMode.USER_CHOICE_BILLING).billingClient.userChoiceListener);
        assertTrue(connected(BillingMode.ALTERNATIVE_BILLING_ONLY).billingClient.alternativeMode);

        // With no context, kind 10 builds no client and has not replied by the time handle
        // returns.
        BillingManager noContext = manager(null, null);
        AtomicReference<Object> box = new AtomicReference<>();
        new BillingRequestHandler(noContext, 10).handle(Arrays.asList(1L, BillingMode.PLAY_BILLING_ONLY, new PlatformPendingPurchasesParams(false)), box::set);
        assertNull(noContext.billingClient);
        assertNull(box.get());

        // ConnectionListener forwards a service disconnect to the manager's callback with the
        // handle it was built with, 42 here.
        new ConnectionListener(m, new ReplyCallback(box::set, 23), 42L).onBillingServiceDisconnected();
        assertEquals(Arrays.asList(42L), disconnects);
    }

    @Test
    public void activityCallsAndBadArgumentsFail() throws Exception {
        BillingManager m = connected(BillingMode.PLAY_BILLING_ONLY);
        // Clearing the activity after connecting leaves the client in place, so calls that need an
        // activity fail with ACTIVITY_UNAVAILABLE instead of NOT_READY.
        m.activity = null;
        List noDialog = Arrays.asList("ACTIVITY_UNAVAILABLE", "Not attempting to show dialog", null);
        assertEquals(noDialog, send(m, 7));
        assertEquals(noDialog, send(m, 9));
        assertEquals(Arrays.asList("ACTIVITY_UNAVAILABLE", "Not attempting to launch billing flow", null), send(m, 4, new RequestParams("p")));
        AtomicReference<Object> box = new AtomicReference<>();
        try {
            // A null token makes handle throw NullPointerException synchronously, and no reply is
            // delivered.
            new BillingRequestHandler(m, 0).handle(Arrays.asList((Object) null), box::set);
            throw new AssertionError("null token accepted");
        } catch (NullPointerException expected) {
            assertNull(box.get());
        }
    }

    @Test
    public void serviceBindTaskWithoutServiceReportsOrLogs() {
        // A new client that was never connected, so binding has no service to use.
        BillingClientImpl client = new BillingClientImpl(app, new BillingClientBuilder(app));
        List<Object> got = new ArrayList<>();
        BillingListener listener = new BillingListener(got::add);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Built with a BillingListener, the task returns null and reports SERVICE_DISCONNECTED to
        // that listener before any looper idle.
        assertNull(new ServiceBindTask(client, listener, activity, new BundleResultReceiver(client.getHandler(), listener), 1).call());
        assertEquals(Arrays.asList(BillingResults.SERVICE_DISCONNECTED), got);
        got.clear();
        // Cleared so the first BillingClient log entry read below comes from this call.
        ShadowLog.clear();
        // Built with a Bundle in place of the listener, the task reports nothing to the listener
        // even after the looper runs and only logs; the check looks for 107 in the first message.
        assertNull(new ServiceBindTask(client, new Bundle(), activity, new BundleResultReceiver(client.getHandler(), listener), 0).call());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("BillingClient").get(0).msg.contains("107"));
    }

    @Test
    public void billingValuesCompareByFieldsAndExactClass() {
        // CONVERTER accepts both Integer and Long codes and maps an unknown code such as 3 to
        // null.
        assertSame(BillingMode.ALTERNATIVE_BILLING_ONLY, BillingMode.CONVERTER.apply(1));
        assertSame(BillingMode.USER_CHOICE_BILLING, BillingMode.CONVERTER.apply(2L));
        assertNull(BillingMode.CONVERTER.apply(3));

        BillingReportingDetailsResponse r = new BillingReportingDetailsResponse(BillingResults.OK, "ext");
        // BillingResults.OK equals a newly built BillingResult(0, ""), and equal responses share a
        // hash code, so comparison is by fields, not identity.
        assertEquals(r, new BillingReportingDetailsResponse(new BillingResult(0, ""), "ext"));
        assertEquals(r.hashCode(), new BillingReportingDetailsResponse(new BillingResult(0, ""), "ext").hashCode());
        assertNotEquals(r, new BillingReportingDetailsResponse(BillingResults.OK, null));
        // An object of another class does not equal the response, even when it matches a field's
        // value.
        assertNotEquals(r, "ext");
        assertTrue(r.toString().contains("externalTransactionToken=ext"));

        PurchaseHistoryResponse p = new PurchaseHistoryResponse(BillingResults.OK, Arrays.asList("a"));
        // Purchase lists compare by contents, so Arrays.asList and an ArrayList holding the same
        // tokens are equal.
        assertEquals(p, new PurchaseHistoryResponse(BillingResults.OK, new ArrayList<>(Arrays.asList("a"))));
        assertEquals(p.hashCode(), new PurchaseHistoryResponse(BillingResults.OK, new ArrayList<>(Arrays.asList("a"))).hashCode());
        assertNotEquals(p, new PurchaseHistoryResponse(BillingResults.SERVICE_ERROR, Arrays.asList("a")));
        assertNotEquals(p, null);
        // toString names the type PlatformPurchaseHistoryResponse and nests the BillingResult text
        // inside it.
        assertTrue(p.toString().startsWith("PlatformPurchaseHistoryResponse(billingResult=BillingResult(responseCode=0"));

        PlatformPendingPurchasesParams on = new PlatformPendingPurchasesParams(true);
        assertEquals(on, new PlatformPendingPurchasesParams(true));
        assertEquals(on.hashCode(), new PlatformPendingPurchasesParams(true).hashCode());
        assertNotEquals(on, new PlatformPendingPurchasesParams(false));
        assertEquals("PlatformPendingPurchasesParams(enablePrepaidPlans=true)", on.toString());
    }
}
