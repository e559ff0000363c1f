/*
 * Robolectric tests for parcelable round trips, a credential request config, sign-in pending
 * results completing a task, stored sign-in preferences, a dialog fragment, an intent launcher, a
 * cancellable boolean callback, and tasks dispatched by numeric case. Most tests feed inputs
 * straight into constructors and check the fields or calls that come out. A shared recorder
 * callback appends each call to the calls list, so the assertions on calls check both the order of
 * delivery and which calls were dropped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInPiecesTest {
    /**
     * JUnit makes a new test instance per method, so this list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();
    private final CredentialCallback recorder = new CredentialCallback() {
        public void onResult(Object result) { calls.add("onResult:" + result); }
        public void deliver(Object value) { calls.add("deliver:" + value); }
    };

    /**
     * The parcel is rewound to 0 before reading. The dataSize check fails if the creator reads
     * fewer or more bytes than writeToParcel wrote.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return back;
    }

    @Test
    public void parcelablesComeBackThroughTheirCreators() {
        ResolutionResult r = roundTrip(new ResolutionResult(3, 7, new Intent("act").putExtra("k", 5)), ResolutionResult.CREATOR);
        assertEquals(3, r.versionCode);
        assertEquals(7, r.resultCode);
        assertEquals("act", r.data.getAction());
        assertEquals(5, r.data.getIntExtra("k", 0));
        // A result code of 7 gives a canceled status, while 0 gives success.
        assertSame(Status.RESULT_CANCELED, r.getStatus());
        assertSame(Status.RESULT_SUCCESS, roundTrip(new ResolutionResult(1, 0, null), ResolutionResult.CREATOR).getStatus());
        // A null Intent comes back as null rather than as an empty Intent.
        assertNull(roundTrip(new ResolutionResult(1, 0, null), ResolutionResult.CREATOR).data);

        ParcelableStatusResult s = roundTrip(new ParcelableStatusResult(9, new Payload(), null), ParcelableStatusResult.CREATOR);
        assertEquals(9, s.code);
        assertTrue(s.payload instanceof Payload);
        assertNull(s.metadata);

        ParcelableStringFlag flag = new ParcelableStringFlag("dark_mode", true);
        // The copy must be equal and hash the same, so equals and hashCode depend on both the name
        // and the flag.
        assertEquals(flag, roundTrip(flag, ParcelableStringFlag.CREATOR));
        assertEquals(flag.hashCode(), roundTrip(flag, ParcelableStringFlag.CREATOR).hashCode());
        assertFalse(flag.equals(new ParcelableStringFlag("dark_mode", false)));

        FeatureFlags f = roundTrip(new FeatureFlags(640, true, false, 480, 90), FeatureFlags.CREATOR);
        // The constructor's argument order differs from the field names. Checking each field
        // catches a swapped write or read order.
        assertEquals(Arrays.asList(640, true, false, 480, 90), Arrays.asList(f.width, f.hasAudio, f.hasVideo, f.height, f.rotation));
    }

    @Test
    public void serverClientIdConfigRejectsAnEmptyId() {
        ServerClientIdConfig c = new ServerClientIdConfig("client-1", "a@b.c", null);
        // The server client id and the account name go into two separate bundles; the
        // system-provider flag and the priority hint are fixed.
        assertEquals("client-1", c.requestData.getString("serverClientId"));
        assertEquals("a@b.c", c.candidateQueryData.getString("accountName"));
        assertTrue(c.isSystemProviderRequired);
        assertEquals(2000, c.typePriorityHint);
        try {
            // An empty id fails with IllegalArgumentException, while a null id fails with
            // NullPointerException.
            new ServerClientIdConfig("", null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ServerClientIdConfig(null, null, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void signOutAndRevokeDeliverTheirResultOnce() {
        SignInClientImpl client = new SignInClientImpl(new GoogleSignInOptions(new JSONObject()));
        // The loop runs mode 0 and mode 1, and both must behave the same way.
        for (int mode = 0; mode < 2; mode++) {
            SignInResult result = new SignInResult(new ApiClientImpl(), mode);
            // execute completes the result at once, so it is ready before a callback is attached.
            result.execute(client);
            assertTrue(result.isReady());
            TaskCompletion task = new TaskCompletion();
            PendingResultCallback callback = new PendingResultCallback(result, task, null);
            // The callback consumes the result, completes the task with no exception and clears
            // the stored result.
            callback.onStatus(Status.RESULT_SUCCESS);
            assertTrue(task.complete);
            assertNull(task.exception);
            assertTrue(result.consumed);
            assertNull(result.result);
            try {
                // A second consumption throws, so each result is delivered at most once.
                callback.onStatus(Status.RESULT_SUCCESS);
                fail("consumed twice");
            } catch (IllegalStateException expected) {
            }
        }
        TaskCompletion failed = new TaskCompletion();
        new PendingResultCallback(new SignInResult(new ApiClientImpl(), 0), failed, null).onStatus(new Status(16, "gone"));
        // A failing status becomes an exception whose message is its code, a colon, then its
        // message.
        assertEquals("16: gone", failed.exception.getMessage());

        SignInResult notReady = new SignInResult(new ApiClientImpl(), 0);
        TaskCompletion timedOut = new TaskCompletion();
        // Even a result that is not ready completes the task and is marked consumed.
        new PendingResultCallback(notReady, timedOut, null).onStatus(Status.RESULT_SUCCESS);
        assertTrue(timedOut.complete && notReady.consumed);

        SignInResult cancelled = new SignInResult(new ApiClientImpl(), 1);
        // fail readies the result with the given status; a success status is refused.
        cancelled.fail(Status.RESULT_CANCELED);
        assertTrue(cancelled.isReady());
        assertSame(Status.RESULT_CANCELED, cancelled.result);
        try {
            new SignInResult(new ApiClientImpl(), 1).fail(Status.RESULT_SUCCESS);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        PendingResultTracker tracker = new PendingResultTracker();
        tracker.pending.put(cancelled, Boolean.TRUE);
        // Once the callback fires, the result is removed from the tracker's pending map.
        new PendingResultCallback(tracker, cancelled).onStatus(Status.RESULT_CANCELED);
        assertTrue(tracker.pending.isEmpty());
        try {
            new PendingResultCallback((PendingResultTracker) null, cancelled);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void bobaClientReadsTheStoredSignInAndClearPreferencesSignsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // The Context constructor stores the shared PreferenceStore instance as its payload.
        PreferenceStore store = (PreferenceStore) new BobaClient(app).payload;
        assertSame(PreferenceStore.getInstance(app), store);
        // Clearing first makes loadDefaultAccount see no stored id.
        store.preferences.edit().clear().commit();
        assertNull(store.loadDefaultAccount());
        // The options entry is not valid JSON, yet loadDefaultAccount still returns the stored
        // account string.
        store.preferences.edit().putString("defaultGoogleSignInAccount", "id1")
                .putString("googleSignInAccount:id1", "{\"email\":\"a@b.c\"}")
                .putString("googleSignInOptions:id1", "not json").commit();
        BobaClient client = new BobaClient(app);
        assertEquals(0, client.kind);
        assertEquals("{\"email\":\"a@b.c\"}", store.loadDefaultAccount());
        // clearPreferences removes every entry, not just the keys for one account.
        client.clearPreferences();
        assertTrue(store.preferences.getAll().isEmpty());
        assertNull(store.loadDefaultAccount());
    }

    @Test
    public void alertDialogFragmentBuildsOnceOrShowsTheSuppliedDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialogFragment built = new AlertDialogFragment();
        // commitNow attaches the fragment at once, so onCreateDialog has an activity to build
        // with.
        activity.getFragmentManager().beginTransaction().add(built, "d").commitNow();
        Dialog first = built.onCreateDialog(null);
        assertTrue(first instanceof AlertDialog);
        // The dialog is built once and the same instance is returned on later calls.
        assertSame(first, built.onCreateDialog(null));
        assertFalse(built.getShowsDialog());

        AlertDialogFragment supplied = new AlertDialogFragment(0);
        supplied.dialog = new Dialog(activity);
        // A dialog set before onCreateDialog is returned instead of building one.
        assertSame(supplied.dialog, supplied.onCreateDialog(null));
        // With no cancel listener set, onCancel does nothing.
        supplied.onCancel(supplied.dialog);
        List<DialogInterface> cancelled = new ArrayList<>();
        supplied.cancelListener = cancelled::add;
        supplied.onCancel(supplied.dialog);
        assertEquals(Arrays.asList(supplied.dialog), cancelled);
    }

    @Test
    public void intentLauncherAndBooleanResultCallback() {
        // A null intent makes launch do nothing, while a real intent with a null second argument
        // throws.
        new IntentLauncher(null, null).launch();
        try {
            new IntentLauncher(new Intent("x"), null).launch();
            fail();
        } catch (NullPointerException expected) {
        }

        // Runnable::run runs delivery inline. A cancelled signal drops the result, so only the
        // first result is recorded.
        new BooleanResultCallback(new CancellationSignal(), Runnable::run, recorder).onResult(Boolean.TRUE);
        CancellationSignal cancel = new CancellationSignal();
        cancel.cancel();
        new BooleanResultCallback(cancel, Runnable::run, recorder).onResult(Boolean.FALSE);
        assertEquals(Arrays.asList("onResult:true"), calls);
        try {
            // A result that is not a Boolean throws on the cast.
            new BooleanResultCallback(null, Runnable::run, recorder).onResult("yes");
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void taskRunnableProvidesOnceCollectsAndDelivers() {
        List<Object> got = new ArrayList<>();
        ResultProvider provider = new ResultProvider(got::add);
        ValueFuture one = () -> "one";
        // Case 10 hands the first future to the callback and then clears the callback.
        new TaskRunnable(provider, 10, one).run();
        // Clearing the log first makes index 0 below the message from the second provide.
        ShadowLog.clear();
        new TaskRunnable(provider, 10, (ValueFuture) () -> "two").run();
        assertEquals(Arrays.asList(one), got);
        assertSame(one, provider.value);
        assertNull(provider.callback);
        // A second provide is dropped and logged under the tag "Logs".
        assertEquals("provide() can be called only once.", ShadowLog.getLogsForTag("Logs").get(0).msg);

        ValueCollector collector = new ValueCollector();
        // While delivered is null, the future itself is added to pending.
        new TaskRunnable(collector, 11, one).run();
        assertEquals(new HashSet<>(Arrays.asList(one)), collector.pending);
        collector.delivered = new HashSet();
        new TaskRunnable(collector, 11, one).run();
        // Once delivered exists, the value of the future is stored rather than the future.
        assertEquals(new HashSet<>(Arrays.asList("one")), collector.delivered);

        BestCandidate best = new BestCandidate();
        best.word = "w";
        Failure failure = new Failure("f");
        Exception error = new Exception("e");
        TaskSink sink = v -> calls.add("sink:" + v);
        CompletionResult done = new CompletionResult();
        Response response = new Response();
        new TaskRunnable(new ResultSink(recorder), 14, done).run();
        new TaskRunnable(new ResultSink(recorder), 15, best).run();
        new TaskRunnable(new ResultSink(recorder), 16, failure).run();
        new TaskRunnable(sink, 17, "v").run();
        new TaskRunnable(new ListenerHolder(recorder), 18, best).run();
        new TaskRunnable(new ListenerHolder(recorder), 19, done).run();
        new TaskRunnable(new ListenerHolder(recorder), 20, response).run();
        new TaskRunnable(new ListenerHolder(recorder), 21, failure).run();
        new TaskRunnable(sink, 22, error).run();
        new TaskRunnable(sink, 23, best).run();
        // Cases 14 and 19 pass the CompletionResult to onResult. Cases 15, 18 and 23 pass only
        // best.word, while 16, 20, 21 and 22 pass their object as it is. Each runnable calls back
        // synchronously, so calls keeps the order in which the runnables ran.
        assertEquals(Arrays.asList("onResult:" + done, "deliver:w", "deliver:" + failure, "sink:v", "deliver:w", "onResult:" + done,
                "deliver:" + response, "deliver:" + failure, "sink:" + error, "sink:w"), calls);
    }
}
