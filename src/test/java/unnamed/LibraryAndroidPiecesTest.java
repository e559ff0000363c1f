/*
 * Exercises Android-bound library pieces through their public entry points: a file-backed
 * preference store, sign-in account storage, routing of activity results to launch fragments,
 * thread setup in task runnables, search-view focus reporting, and report-file cleanup after
 * enqueueing. State that outlives a test, such as shared preferences and the thread policy, is
 * reset where a test changes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryAndroidPiecesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceKey count = new PreferenceKey("count");

    /**
     * Copies the current values into a new map before adding the entry and returns a new
     * Preferences, leaving the instance passed in unchanged.
     */
    private static ResultFunction put(String name, Object value) {
        return prefs -> {
            HashMap<Object, Object> values = new HashMap<>(((Preferences) prefs).values);
            values.put(name, value);
            return new Preferences(values);
        };
    }

    @Test
    public void preferenceStoreReadsAndUpdatesItsDataStoreFile() throws Exception {
        PreferenceStore store = new PreferenceStore(app, "settings");
        // A key that was never written returns the default given.
        assertEquals(5L, store.readKeyValue(count, 5L));
        store.updateData(put("count", 42L));
        store.updateData(put("name", "boba"));
        assertEquals(42L, store.readKeyValue(count, 5L));
        File file = new File(app.getFilesDir(), "datastore/settings.preferences_pb");
        assertTrue(file.exists());
        // A fresh instance must read the values back from the file on disk.
        PreferenceStore reopened = new PreferenceStore(app, "settings");
        assertEquals(42L, reopened.readKeyValue(count, 5L));
        assertEquals("boba", reopened.readKeyValue(new PreferenceKey("name"), null));

        // Overwrites the file with bytes that do not parse as stored preferences.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 1, 0, 1, 'x', 99});
        }
        PreferenceStore corrupt = new PreferenceStore(app, "settings");
        // Unreadable contents fall back to the default, and a further new instance does the same.
        assertEquals(5L, corrupt.readKeyValue(count, 5L));
        assertEquals(5L, new PreferenceStore(app, "settings").readKeyValue(count, 5L));
    }

    @Test
    public void signInStoreTreatsAnEmptyDefaultAccountAsSignedOut() {
        PreferenceStore store = PreferenceStore.getInstance(app);
        store.preferences.edit().putString("defaultGoogleSignInAccount", "").putString("googleSignInAccount:", "{}").commit();
        // An empty default-account string counts as signed out, so no account is loaded, while the
        // raw stored value is still readable.
        assertNull(store.loadDefaultAccount());
        assertEquals("{}", store.get("googleSignInAccount:"));
        // The instance comes from getInstance and its preferences persist, so they are cleared for
        // other tests.
        store.preferences.edit().clear().commit();
    }

    @Test
    public void intentSenderResultsGoToTheOldestLaunchFragment() {
        FragmentManagerState state = new FragmentManagerState();
        List<String> results = new ArrayList<>();
        for (String who : new String[]{"f1", "f2"}) {
            state.fragmentStore.active.put(who, new Fragment(who) {
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    results.add(who + ":" + requestCode + ":" + resultCode + ":" + data.getAction());
                }
            });
        }
        // Pending launches are consumed oldest first, one per result.
        state.launchedFragments.add(new PendingLaunch("f1", 7));
        state.launchedFragments.add(new PendingLaunch("gone", 8));
        state.launchedFragments.add(new PendingLaunch("f2", 9));
        BobaClient client = new BobaClient(4, state);
        // The trace is: "one" goes to f1 with request 7. "two" is consumed by "gone", which has no
        // active fragment, so it is dropped. "three" goes to f2 with request 9. "four" finds the
        // queue empty and is dropped too.
        client.accept(new ActivityResult(-1, new Intent("one")));
        client.accept(new ActivityResult(0, new Intent("two")));
        client.accept(new ActivityResult(1, new Intent("three")));
        client.accept(new ActivityResult(1, new Intent("four")));
        assertEquals(Arrays.asList("f1:7:-1:one", "f2:9:1:three"), results);
        assertTrue(state.launchedFragments.isEmpty());
        // Kind 28 supplies a SparseArray.
        assertTrue(new BobaClient(28).get() instanceof SparseArray);
    }

    @Test
    public void taskRunnableAndroidCases() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        List<String> seen = new ArrayList<>();
        Runnable probe = () -> seen.add(Process.getThreadPriority(Process.myTid()) + " " + StrictMode.getThreadPolicy());
        // Kind 24 applies the configured priority and thread policy to the current thread before
        // running the task.
        new TaskRunnable(new RunnableConfig(Process.THREAD_PRIORITY_BACKGROUND, policy), 24, probe).run();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND + " " + policy, seen.get(0));
        // A null policy leaves the thread's current policy in place, so the policy set in the
        // previous run is still seen.
        new TaskRunnable(new RunnableConfig(Process.THREAD_PRIORITY_DEFAULT, null), 24, probe).run();
        assertEquals(Process.THREAD_PRIORITY_DEFAULT + " " + policy, seen.get(1));
        // Restores a lax policy so later tests on this thread are not affected.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);

        UriLoader loader = new UriLoader() {
            public void load(Uri uri) { seen.add(loading + " " + uri); }
        };
        loader.loading = true;
        // Kind 26 resets the loading flag to false before calling load, so load observes false.
        new TaskRunnable(loader, 26, Uri.parse("content://x/1")).run();
        assertEquals("false content://x/1", seen.get(2));

        // Kind 27 with a null argument throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new TaskRunnable(new FrameLayout(app), 27, null).run());
    }

    @Test
    public void searchFocusListenerReportsTheSearchView() {
        SearchView searchView = new SearchView(app);
        SearchFocusListener listener = new SearchFocusListener(searchView);
        // With no query-focus listener set, the change is ignored without error.
        listener.onFocusChange(new View(app), true);
        List<Object> seen = new ArrayList<>();
        searchView.mOnQueryTextFocusChangeListener = (v, hasFocus) -> seen.add(Arrays.asList(v, hasFocus));
        listener.onFocusChange(new View(app), false);
        // The listener reports the SearchView, not the view whose focus changed.
        assertEquals(Arrays.asList(Arrays.asList(searchView, false)), seen);
    }

    private static ReportTask task(boolean ok, Object result) {
        return new ReportTask() {
            public boolean isSuccessful() { return ok; }
            public Object getResult() { return result; }
            // A failed task reports an exception with the message "down".
            public Exception getException() { return ok ? null : new Exception("down"); }
        };
    }

    @Test
    public void checksDeletesTheReportFileOnlyOnceEnqueued() throws Exception {
        File report = File.createTempFile("report", ".cls");
        // A failed task returns FALSE and leaves the report file in place.
        assertEquals(Boolean.FALSE, new Checks(0).handleReportResult(task(false, new QueuedReport("s", report))));
        assertTrue(report.exists());
        assertEquals(Boolean.TRUE, new Checks(0).handleReportResult(task(true, new QueuedReport("s", report))));
        assertFalse(report.exists());
        // A successful result still returns TRUE when the file is already gone.
        assertEquals(Boolean.TRUE, new Checks(0).handleReportResult(task(true, new QueuedReport("s", report))));
    }
}
