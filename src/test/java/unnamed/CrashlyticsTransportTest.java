/*
 * Exercises dispatch and task runnables by calling run() directly on the test thread, then checks
 * the state they leave behind: the transport event store, the ReportingCore's keys, logs and
 * errors, session metadata files, shared preferences and output streams. Work that a runnable
 * posts to the main looper is released only by idling that looper's shadow. Work handed to a
 * Worker is awaited with drain. Each test gets a new ReportingCore because the @Before method
 * clears the CrashlyticsAccess singleton first. Every value given to the shared callback is
 * appended to results in arrival order, so later assertions index it by call order.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugins.firebase.crashlytics.FlutterError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsTransportTest {
    /**
     * Gives each test its own empty directory, removed afterwards, so session files written
     * through FileStore never carry over between tests.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Collects every answer passed to callback, in arrival order; the dart-error test reads
     * indexes 0 and 2 from it.
     */
    private final List<Object> results = new ArrayList<>();
    private final ResultCallback callback = results::add;
    private ReportingCore core;

    @Before
    public void freshCore() {
        // Clearing the static instance before getInstance forces a new core, so keys, logs and
        // errors recorded by an earlier test are not seen here.
        CrashlyticsAccess.instance = null;
        core = CrashlyticsAccess.getInstance().core;
    }

    /** Waits until every task already given to the worker has run. */
    private static void drain(Object worker) throws Exception {
        ((Worker) worker).submit(() -> { }).get();
    }

    /**
     * Reads the whole file and decodes it as UTF-8, which is enough for the small JSON session
     * files checked below.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void transportEventIsScheduledOnARegisteredBackendOnly() {
        EventStore store = new EventStore();
        EventScheduler scheduler = new EventScheduler(store);
        // Only the backend named "cct" is registered, so any context naming another backend must
        // be rejected at dispatch.
        scheduler.backends.put("cct", new DefaultBackend());
        // Kinds 18 and 3 both yield a context that names the "cct" backend.
        for (int type : new int[] {18, 3}) assertEquals("cct", ((EventContext) new Checks(type).getComponent(t -> null)).backendName);
        EventContext context = (EventContext) new Checks(17).getComponent(type -> null);
        List<Exception> outcomes = new ArrayList<>();
        // The event carries a two-byte payload and no metadata; the dispatch below must add the
        // sdk-version entry itself.
        TransportEvent event = new TransportEvent("FIREBASE_CRASHLYTICS_REPORT", new byte[] {1, 2}, 1000L, Collections.emptyMap());

        // On success the schedule callback receives null, and the store holds the context paired
        // with a copy of the event whose metadata now includes sdk-version "35".
        new DispatchRunnable(scheduler, context, (ScheduleCallback) outcomes::add, event, 4).run();
        assertEquals(Collections.singletonList(null), outcomes);
        assertSame(context, store.events.get(0).first);
        TransportEvent stored = (TransportEvent) store.events.get(0).second;
        assertArrayEquals(new byte[] {1, 2}, stored.payload);
        assertEquals("35", stored.metadata.get("sdk-version"));

        // An unregistered backend name is reported through the callback as an
        // IllegalArgumentException instead of being thrown, and nothing is added to the store, so
        // its size stays at one.
        new DispatchRunnable(scheduler, new EventContext("none"), (ScheduleCallback) outcomes::add, event, 4).run();
        assertTrue(outcomes.get(1) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'none' is not registered", outcomes.get(1).getMessage());
        assertEquals(1, store.events.size());
    }

    @Test
    public void customKeyIsSetAndAnswered() throws Exception {
        // The value is trimmed before it is stored: "  home  " becomes "home". The call is
        // answered with a ResultUnwrapper holding UnitValue.INSTANCE.
        new DispatchRunnable("screen", "  home  ", callback, new CrashlyticsChannelHandler()).run();
        // The key is written on the common worker, so it can be read only after that worker has
        // drained.
        drain(core.workers.common);
        assertEquals("home", core.customKeys.get("screen"));
        assertSame(UnitValue.INSTANCE, ((ResultUnwrapper) results.get(0)).value);
    }

    @Test
    public void dartErrorIsRecordedWithItsKeysFramesAndLog() throws Exception {
        CrashlyticsChannelHandler plugin = new CrashlyticsChannelHandler();
        plugin.applicationContext = app;
        List<String> dart = new ArrayList<>();
        // Captures each string the handler sends back to Dart, so the reason text it reports can
        // be checked.
        plugin.channel = dart::add;
        // The second frame's line "x" is not a number, so that frame is dropped. A null class
        // becomes "", as the expected StackTraceElement list shows.
        List<DartFrame> frames = Arrays.asList(new DartFrame("Widget", "build", "main.dart", "12"),
                new DartFrame(null, "run", "app.dart", "x"), new DartFrame(null, "main", "main.dart", "3"));
        // The build ids are b0 plus b1 and b2, so three indexed internal keys are expected. The
        // non-empty information "tapped" must become a log line.
        ErrorDetails details = new ErrorDetails("Bad state", "X", "tapped", false, "b0", Arrays.asList("b1", "b2"), frames);
        new DispatchRunnable(details, plugin, callback, new Handler(Looper.getMainLooper()), 6).run();
        // The runnable only posts its work to the main looper; idling that looper runs it, and
        // draining the common worker then completes the writes to the core.
        shadowOf(Looper.getMainLooper()).idle();
        drain(core.workers.common);

        // The reason is "thrown " followed by the thrown value. The same text goes to Dart and to
        // the flutter_error_reason key.
        assertEquals(Collections.singletonList("thrown X"), dart);
        assertEquals("b0", core.internalKeys.get("com.crashlytics.flutter.build-id.0"));
        assertEquals("b1", core.internalKeys.get("com.crashlytics.flutter.build-id.1"));
        assertEquals("b2", core.internalKeys.get("com.crashlytics.flutter.build-id.2"));
        assertEquals("thrown X", core.customKeys.get("flutter_error_reason"));
        assertEquals("Bad state", core.customKeys.get("flutter_error_exception"));
        // Only the suffix is fixed, because the log line starts with a prefix that these
        // assertions do not pin down.
        assertTrue(core.logs.get(0).endsWith(" tapped"));
        assertTrue(core.fatalErrors.isEmpty());
        FlutterError error = (FlutterError) core.nonFatalErrors.get(0);
        // The message joins the exception text, ". Error ", the reason and a final period: "Bad
        // state" and "thrown X" give "Bad state. Error thrown X.".
        assertEquals("Bad state. Error thrown X.", error.getMessage());
        assertEquals(Arrays.asList(new StackTraceElement("Widget", "build", "main.dart", 12), new StackTraceElement("", "main", "main.dart", 3)),
                Arrays.asList(error.getStackTrace()));
        assertSame(UnitValue.INSTANCE, ((ResultUnwrapper) results.get(0)).value);

        // Fatal, with no thrown value, no build ids and no log.
        new DispatchRunnable(new ErrorDetails("Crash", null, "", true, "", Collections.emptyList(), Collections.emptyList()),
                plugin, callback, new Handler(Looper.getMainLooper()), 6).run();
        drain(core.workers.common);
        // A fatal error goes to fatalErrors with just the exception text as its message. The empty
        // information adds no log, so the non-fatal and log counts stay at one.
        assertEquals("Crash", core.fatalErrors.get(0).getMessage());
        assertEquals(1, core.nonFatalErrors.size());
        assertEquals(1, core.logs.size());

        // Without the application context the call is answered with the failure.
        new DispatchRunnable(details, new CrashlyticsChannelHandler(), callback, new Handler(Looper.getMainLooper()), 6).run();
        // The handler has no applicationContext and fails straight away, without any looper
        // idling. Its failure is the third answer, after the two successes above.
        assertTrue(ResultUnwrapper.exceptionOrNull(results.get(2)).getMessage().contains("applicationContext"));
    }

    @Test
    public void dispatcherAndSinkCallsReachTheirTargets() {
        List<Object> seen = new ArrayList<>();
        Request request = new Request();
        Response response = new Response();
        // Kind 7 hands the holder's value, the request and the response to the dispatcher in that
        // order.
        new DispatchRunnable(new ArgumentHolder("v"), (Dispatcher) (value, req, res) -> seen.addAll(Arrays.asList(value, req, res)), request, response, 7).run();
        assertEquals(Arrays.asList("v", request, response), seen);

        MessageSink last = new MessageSink(null, null);
        // sink forwards through the main looper to last. last has neither a next sink nor a
        // handler, so it records what it receives.
        MessageSink sink = new MessageSink(last, new Handler(Looper.getMainLooper()));
        sink.send("code", "message", 5);
        // Nothing has arrived yet because forwarding waits on the main looper.
        assertTrue(last.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] {"code", "message", 5}, last.received.get(0));
        // The forwarding sink passes the message on and keeps no copy of it.
        assertTrue(sink.received.isEmpty());
    }

    @Test
    public void sessionMetadataIsWrittenToItsFiles() throws Exception {
        FileStore files = new FileStore(tmp.getRoot());
        SessionMetadata metadata = new SessionMetadata("s1", new MetadataPersister(files), new TaskClient());
        ((AtomicMarkableReference) metadata.userId).set("u1", true);
        JSONObject rollout = new JSONObject().put("rolloutId", "r1").put("variantId", "v2");
        // Writes the user id, the keys map and the rollout list to the session's user-data, keys
        // and rollouts-state files. Rollouts are stored as a rolloutsState array of objects.
        new DispatchRunnable(metadata, "s1", Collections.singletonMap("k", "v"), Collections.singletonList(rollout)).run();
        assertEquals("u1", new JSONObject(read(files.getSessionFile("s1", "user-data"))).getString("userId"));
        assertEquals("v", new JSONObject(read(files.getSessionFile("s1", "keys"))).getString("k"));
        assertEquals("r1", new JSONObject(read(files.getSessionFile("s1", "rollouts-state")))
                .getJSONArray("rolloutsState").getJSONObject(0).getString("rolloutId"));

        SessionMetadata empty = new SessionMetadata("s2", new MetadataPersister(files), new TaskClient());
        new DispatchRunnable(empty, "s2", Collections.emptyMap(), Collections.emptyList()).run();
        // With an unmarked user id, no keys and no rollouts, the session directory exists but
        // holds no file. The name "x" only serves to locate that directory.
        assertEquals(0, files.getSessionFile("s2", "x").getParentFile().list().length);
    }

    @Test
    public void taskRunnableRunsLoadsStoresFlagsAndChangesTheUserId() throws Exception {
        List<RequestLoader> loads = new ArrayList<>();
        // The executor runs tasks inline, so the loader needs no draining.
        RequestLoader loader = new RequestLoader(Runnable::run);
        // Kind 9 passes the loader to the request manager.
        new TaskRunnable(loader, 9, (RequestManager) loads::add).run();
        assertEquals(Collections.singletonList(loader), loads);

        SharedPreferences prefs = app.getSharedPreferences("flags", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("seen", true).apply();
        // Kind 12 stores the flag as false and does not remove it, so contains stays true while
        // the value turns false.
        new TaskRunnable(new FlagStore(prefs), 12, "seen").run();
        assertTrue(prefs.contains("seen"));
        assertFalse(prefs.getBoolean("seen", true));

        FileStore files = new FileStore(tmp.getRoot());
        TaskClient workers = new TaskClient();
        core.cache = new SessionMetadata("s1", new MetadataPersister(files), workers);
        AtomicMarkableReference ref = (AtomicMarkableReference) core.cache.userId;
        char[] longId = new char[1100];
        Arrays.fill(longId, 'a');
        // Kind 13 sets the user id through the core's cached SessionMetadata. The 1100-character
        // id is cut to 1024 characters, then written on the diskWrite worker.
        new TaskRunnable(new CacheHolder(core), 13, new String(longId)).run();
        drain(workers.diskWrite);
        assertEquals(1024, ((String) ref.getReference()).length());
        // The mark is cleared after the write completes, so an unmarked reference means the stored
        // value matches the file.
        assertFalse(ref.isMarked());
        File userData = files.getSessionFile("s1", "user-data");
        assertEquals(ref.getReference(), new JSONObject(read(userData)).getString("userId"));

        // The same id again changes nothing; clearing it (null) is stored and marked.
        assertTrue(userData.delete());
        // An id that is unchanged after truncation triggers no write, so the deleted file is not
        // recreated.
        new TaskRunnable(new CacheHolder(core), 13, new String(longId)).run();
        drain(workers.diskWrite);
        assertFalse(userData.exists());
        ref.set("u2", false);
        // A null id replaces the current reference, clearing it even when it was not marked.
        new TaskRunnable(new CacheHolder(core), 13, null).run();
        assertNull(ref.getReference());
    }

    @Test
    public void listenerFunctionChecksReadinessOrRoutesMessages() throws Exception {
        ItemObserver observer = new ItemObserver();
        // Kind 2 with the "onItem" target checks whether a state entry is ready and records the
        // outcome in observer.active.
        ListenerFunction ready = new ListenerFunction(2, observer, ItemObserver.class, "onItem", "onItem(II)Z", 0, 0, 0);
        PositionedState state = new PositionedState();
        PositionedState.Entry entry = new PositionedState.Entry();
        entry.ready = true;
        // Entries are: index 0 ready, index 1 null, index 2 present but not ready.
        state.entries.addAll(Arrays.asList(entry, null, new PositionedState.Entry()));
        assertEquals(true, ready.apply(state, 0));
        assertTrue(observer.active);
        assertEquals(false, ready.apply(state, 1));
        assertFalse(observer.active);
        assertEquals(false, ready.apply(state, 2));
        // An index past the end answers false and does not throw.
        assertEquals(false, ready.apply(state, 7));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Object> heard = new ArrayList<>();
        MessageDispatcher dispatcher = new MessageDispatcher(new MessageClient(out), new Handler(Looper.getMainLooper()),
                (a, b) -> heard.add(((OtherEvent) b).value));
        // The same function class, routed to "onEvent", dispatches on the event's class and
        // returns UnitValue.INSTANCE.
        ListenerFunction route = new ListenerFunction(2, dispatcher, MessageDispatcher.class, "onEvent", "onEvent(LS;LE;)V", 0, 0, 1);
        MessageSource source = new MessageSource() { };
        assertSame(UnitValue.INSTANCE, route.apply(source, new DataEvent(new byte[] {4, 5})));
        // Data events are written to the client's stream through the shared background executor,
        // so the bytes appear only after that executor has run the queued write.
        BackgroundExecutor.EXECUTOR.submit(() -> { }).get();
        assertArrayEquals(new byte[] {4, 5}, out.toByteArray());
        // Other events reach the listener through the main looper, so nothing is heard until it
        // idles.
        route.apply(source, new OtherEvent("hi"));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("hi"), heard);
        // An event class with no matching branch raises NoBranchMatchedException.
        assertThrows(NoBranchMatchedException.class, () -> route.apply(source, new MessageEvent() { }));
    }
}
