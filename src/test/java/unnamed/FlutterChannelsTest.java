/*
 * Registers handlers on an in-memory BinaryMessenger through MethodChannel, sends encoded method
 * calls, and decodes each reply with the call helper. A null reply reads as "notImplemented", an
 * error envelope as "error ...", and no reply at all leaves "no reply". Channel outcomes are
 * checked alongside ShadowLog entries captured per tag. The remaining tests call BobaClient
 * variants directly: back-event conversion, context and creation-context providers,
 * profile-installer results and settings parsing. Setting a new handler for a channel name
 * replaces the earlier one, so several tests rewire one channel mid-test.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.textservice.TextServicesManager;
import android.window.BackEvent;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Sends a call; [0] becomes the result, "notImplemented", "error ..." or stays "no reply". */
    private static Object[] call(BinaryMessenger ch, String name, MethodCodec codec, String method, Object args) {
        Object[] out = {"no reply"};
        ch.send(name, codec.encodeMethodCall(new MethodCall(method, args)), reply -> {
            try {
                // decodeEnvelope throws IllegalStateException for an error envelope. That message
                // is kept with an "error " prefix, so a handler error reads as "error error...".
                out[0] = reply == null ? "notImplemented" : codec.decodeEnvelope(reply);
            } catch (IllegalStateException e) {
                out[0] = "error " + e.getMessage();
            }
        });
        return out;
    }

    /**
     * Reads the slot at once, so this shortcut suits only handlers that answer synchronously;
     * deferred replies need the array form.
     */
    private static Object call(BinaryMessenger ch, String name, String method, Object args) {
        return call(ch, name, MethodCodec.INSTANCE, method, args)[0];
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Even positions are keys and odd positions are values; an odd argument count would index
        // past the end.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // Each entry becomes "priority message", with the priority as the numeric Log constant, so
        // expected strings are built the same way.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.type + " " + item.msg);
        return out;
    }

    @Test
    public void platformViewsChannelAnswersEachMethod() {
        PlatformViews views = new PlatformViews(app);
        views.views.put(4, new View(app));
        BinaryMessenger ch = new BinaryMessenger();
        String pv = "flutter/platform_views";
        // Kind 19 adapts the platform-views handler to a MethodChannel handler, and view 4 is
        // registered beforehand so dispose has something to remove.
        new MethodChannel(ch, pv, MethodCodec.INSTANCE).setHandler(new BobaClient(19, new ChannelHandler(new PlatformViewHolder(0, views))));

        Object created = call(ch, pv, "create", map("id", 1, "viewType", "map", "direction", 0, "params", new byte[] {1}));
        // Creating an unregistered view type is answered with an error whose text names the type.
        assertTrue((String) created, ((String) created).contains("Trying to create a platform view of unregistered type: map"));
        // For the unknown view id 9, clearFocus, a full sixteen-element touch and setDirection
        // each succeed with null but log an error under PlatformViewsController2.
        assertNull(call(ch, pv, "clearFocus", 9));
        assertNull(call(ch, pv, "touch", Arrays.asList(9, 1.5, 2.5, 0, 1, null, null, 0, 0, 1.0, 1.0, 0, 0, 0, 0, 100L)));
        // A touch list with only two elements cannot be decoded and comes back as an error reply.
        assertTrue(((String) call(ch, pv, "touch", Arrays.asList(9, 1.5))).startsWith("error error"));
        assertNull(call(ch, pv, "setDirection", map("id", 9, "direction", 1)));
        assertEquals(Arrays.asList(
                Log.ERROR + " Clearing focus on an unknown view with id: 9",
                Log.ERROR + " Sending touch to an unknown view with id: 9",
                Log.ERROR + " Setting direction to an unknown view with id: 9"), logs("PlatformViewsController2"));
        assertEquals(false, call(ch, pv, "isSurfaceControlEnabled", null));
        assertNull(call(ch, pv, "dispose", map("id", 4)));
        assertNull(views.views.get(4));
        // Disposing an id that is already gone still succeeds with null.
        assertNull(call(ch, pv, "dispose", map("id", 4)));
        assertEquals("notImplemented", call(ch, pv, "resize", map("id", 4)));

        // With no platform views controller attached, calls are left unanswered.
        new MethodChannel(ch, pv, MethodCodec.INSTANCE).setHandler(new BobaClient(19, new ChannelHandler(null)));
        assertEquals("no reply", call(ch, pv, "clearFocus", 9));
    }

    @Test
    public void restorationDataIsHeldUntilTheEngineProvidesIt() {
        // With true the store waits for the engine to provide data, so a framework get is held
        // unanswered.
        ByteStore store = new ByteStore(true);
        BinaryMessenger ch = new BinaryMessenger();
        String r = "flutter/restoration";
        new MethodChannel(ch, r, MethodCodec.INSTANCE).setHandler(new BobaClient(23, store));

        Object[] held = call(ch, r, MethodCodec.INSTANCE, "get", null);
        assertEquals("no reply", held[0]);
        assertTrue(store.frameworkRequested);
        // Providing data completes the held get with a map of enabled true and the provided bytes.
        store.provide(new byte[] {7});
        assertEquals(true, ((Map) held[0]).get("enabled"));
        assertArrayEquals(new byte[] {7}, (byte[]) ((Map) held[0]).get("data"));

        assertNull(call(ch, r, "put", new byte[] {8, 9}));
        // After put, a get answers at once with the stored bytes.
        assertArrayEquals(new byte[] {8, 9}, (byte[]) ((Map) call(ch, r, "get", null)).get("data"));
        assertEquals("notImplemented", call(ch, r, "clear", null));

        // A store that need not wait answers at once, with no data yet.
        new MethodChannel(ch, r, MethodCodec.INSTANCE).setHandler(new BobaClient(23, new ByteStore(false)));
        Map answer = (Map) call(ch, r, "get", null);
        assertEquals(true, answer.get("enabled"));
        assertNull(answer.get("data"));
    }

    @Test
    public void channelConstructorsRegisterTheirHandlers() {
        BinaryMessenger ch = new BinaryMessenger();
        // These constructors register a handler on the channel named for their kind. It looks up
        // payload on each call, so setting payload afterwards takes effect without registering
        // again.
        BobaClient cursor = new BobaClient(ch, 17);
        BobaClient scribe = new BobaClient(ch, 24);
        BobaClient back = new BobaClient(ch, 0);

        // Before a payload is set the cursor call goes unanswered.
        assertEquals("no reply", call(ch, "flutter/mousecursor", "activateSystemCursor", map("kind", "click")));
        cursor.payload = (MethodHandler) (c, res) -> res.success(c.method + " " + ((Map) c.arguments).get("kind"));
        assertEquals("activateSystemCursor click", call(ch, "flutter/mousecursor", "activateSystemCursor", map("kind", "click")));

        scribe.payload = (MethodHandler) (c, res) -> res.success(c.method);
        // The scribe channel uses the JSON codec, so the call must be encoded and decoded with
        // JSON_INSTANCE.
        assertEquals("Scribe.isFeatureAvailable", call(ch, "flutter/scribe", MethodCodec.JSON_INSTANCE, "Scribe.isFeatureAvailable", null)[0]);

        assertNull(call(ch, "flutter/backgesture", "startBackGesture", BobaClient.backEventToMap(new BackEvent(1f, 2f, 0f, 0))));
        // For the back-gesture kind the payload is the MethodChannel itself, under the name
        // flutter/backgesture.
        assertEquals("flutter/backgesture", ((MethodChannel) back.payload).name);
    }

    @Test
    public void backEventToMapDropsTheOffsetWhenACoordinateIsMissing() {
        // The map holds touchOffset as an [x, y] list, plus progress and swipeEdge copied from the
        // event.
        HashMap m = BobaClient.backEventToMap(new BackEvent(10f, 20f, 0.5f, BackEvent.EDGE_RIGHT));
        assertEquals(Arrays.asList(10f, 20f), m.get("touchOffset"));
        assertEquals(0.5f, m.get("progress"));
        assertEquals(BackEvent.EDGE_RIGHT, m.get("swipeEdge"));
        // A NaN x leaves touchOffset out entirely, even though y is valid.
        assertNull(BobaClient.backEventToMap(new BackEvent(Float.NaN, 20f, 0f, BackEvent.EDGE_LEFT)).get("touchOffset"));
    }

    @Test
    public void getGivesThePackageNameOrANewCreationContext() {
        // Kind 11 gives the context's package name. A null name is rejected with a
        // NullPointerException carrying the non-@Nullable provider message.
        assertEquals(app.getPackageName(), new BobaClient(11, new ContextHolder(app)).get());
        Context nameless = new ContextWrapper(app) { @Override public String getPackageName() { return null; } };
        NullPointerException e = assertThrows(NullPointerException.class, () -> new BobaClient(11, new ContextHolder(nameless)).get());
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());

        BobaClient loader = new BobaClient(6, new ContextProvider(app));
        // Kind 6 builds a CreationContext around the given context with the clock kinds asserted
        // below, and builds a new one on each get.
        CreationContext action = (CreationContext) loader.get();
        assertSame(app, action.context);
        assertEquals(8, action.wallClock.kind);
        assertEquals(5, action.monotonicClock.kind);
        assertEquals(10, action.kind);
        assertNotSame(action, loader.get());
    }

    @Test
    public void profileInstallerResultsAreLoggedAndSetAsResultCode() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        // A pending result must be attached before setResultCode can be used outside a real
        // broadcast.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, true, false, null, 0, 0));
        BobaClient client = new BobaClient(12, receiver);
        client.onInstallResult(1, null);
        assertEquals(1, receiver.getResultCode());
        IOException io = new IOException("disk");
        // Each result code becomes the receiver's result code and is logged under
        // ProfileInstaller. Code 1 logs a success name at DEBUG, code 7 logs at ERROR with the
        // exception attached, and the unknown code 99 logs an empty DEBUG line.
        client.onInstallResult(7, io);
        assertEquals(7, receiver.getResultCode());
        client.onInstallResult(99, null);
        assertEquals(99, receiver.getResultCode());
        client.onProfileCompressed();
        assertEquals(Arrays.asList(Log.DEBUG + " RESULT_INSTALL_SUCCESS", Log.ERROR + " RESULT_IO_EXCEPTION", Log.DEBUG + " ",
                Log.DEBUG + " DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs("ProfileInstaller"));
        // The IOException passed in is attached to the error log entry itself, not just its
        // message.
        assertSame(io, ShadowLog.getLogsForTag("ProfileInstaller").get(1).throwable);
    }

    @Test
    public void parseSettingsUsesTheFullTransformOnlyForVersion3() throws Exception {
        // Kind 5 parses settings using the given clock as its time source.
        BobaClient client = new BobaClient(5, new Clock(8));
        long before = System.currentTimeMillis();
        Settings s = client.parseSettings(new JSONObject(
                "{settings_version:3, cache_duration:60, features:{collect_anrs:true}, session:{max_custom_exception_events:5}}"));
        assertEquals(3, s.settingsVersion);
        assertTrue(s.collectAnrs);
        assertEquals(5, s.maxCustomExceptionEvents);
        // The expiry is the parse time plus cache_duration in milliseconds: 60 seconds gives a
        // bound of 60000 ms after the times read before and after the call.
        assertTrue(s.expiresAtMillis >= before + 60000 && s.expiresAtMillis <= System.currentTimeMillis() + 60000);

        // Any version other than 3 gives default settings (version 0, collect_anrs false, cache
        // duration 3600) and logs the version it received.
        Settings d = client.parseSettings(new JSONObject("{settings_version:2, cache_duration:60, features:{collect_anrs:true}}"));
        assertEquals(0, d.settingsVersion);
        assertFalse(d.collectAnrs);
        assertEquals(3600, d.cacheDuration);
        assertTrue(logs("FirebaseCrashlytics").get(0).contains("settings version 2"));
        // An object without settings_version throws JSONException, so that field is required.
        assertThrows(JSONException.class, () -> client.parseSettings(new JSONObject("{}")));
    }

    @Test
    public void spellCheckChannelPassesTheLocaleAndTextToTheChecker() {
        // No system spell checker runs here, so the session can't open and the first call fails.
        SpellChecker checker = new SpellChecker((TextServicesManager) app.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE));
        BinaryMessenger ch = new BinaryMessenger();
        String sc = "flutter/spellcheck";
        new MethodChannel(ch, sc, MethodCodec.INSTANCE).setHandler(new BobaClient(30, new ChannelHandler(checker)));
        // The first request fails because no session can open here.
        assertTrue(((String) call(ch, sc, "SpellCheck.initiateSpellCheck", Arrays.asList("en-US", "helo"))).startsWith("error error"));
        // The failed first request is still counted as pending, so a second request is rejected
        // with that message.
        assertEquals("error error: Previous spell check request still pending.",
                call(ch, sc, "SpellCheck.initiateSpellCheck", Arrays.asList("en-US", "wrld")));
        assertEquals("notImplemented", call(ch, sc, "SpellCheck.cancel", null));
        new MethodChannel(ch, sc, MethodCodec.INSTANCE).setHandler(new BobaClient(30, new ChannelHandler(null)));
        // With no checker the handler leaves the call unanswered.
        assertEquals("no reply", call(ch, sc, "SpellCheck.initiateSpellCheck", Arrays.asList("en-US", "helo")));
    }
}
