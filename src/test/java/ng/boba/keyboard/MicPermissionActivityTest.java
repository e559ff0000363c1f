/*
 * Checks the microphone permission round trip from the Ask panel. With no permission the mic key
 * starts MicPermissionActivity instead of recording. The activity requests RECORD_AUDIO and
 * finishes once the result is granted, after which the next mic tap records. A last launch, made
 * while the permission is already held, must finish at once without requesting anything.
 */
package ng.boba.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MicPermissionActivityTest {
    static final String MIC = "android.permission.RECORD_AUDIO";

    @Test
    public void asksForTheMicAndFinishesSoTheNextTapRecords() {
        Application app = RuntimeEnvironment.getApplication();
        // A refused port: no request here needs the backend to answer.
        KeyboardHost.useBackend(app, "http://127.0.0.1:9", "test-token");
        // Cleared before the host starts so no panel reference from an earlier test is seen.
        AskPanelActivity.instanceRef = null;
        KeyboardHost host = new KeyboardHost().start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        host.tap("\u2728 Ask");
        host.tap("Talk instead of typing");
        assertFalse(host.service.recorder.recording);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MicPermissionActivity.class.getName(), intent.getComponent().getClassName());

        MicPermissionActivity screen = Robolectric.buildActivity(MicPermissionActivity.class, intent).setup().get();
        assertArrayEquals(new String[]{MIC}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertFalse(screen.isFinishing());
        shadowOf(app).grantPermissions(MIC);
        // Robolectric does not answer the request by itself, so the result is delivered by hand; 0
        // is PERMISSION_GRANTED, and it must finish the screen.
        screen.onRequestPermissionsResult(1, new String[]{MIC}, new int[]{0});
        assertTrue(screen.isFinishing());

        // A quiet microphone, so the recording neither fills up nor ends by itself.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        try {
            host.tap("Talk instead of typing");
            assertTrue(host.service.recorder.recording);
            // Stopped here so recording ends before the audio source is cleared in finally.
            host.service.recorder.stop();
        } finally {
            ShadowAudioRecord.clearSource();
        }

        // Built without an intent while the permission is held: it finishes in its create step and
        // asks for nothing.
        MicPermissionActivity again = Robolectric.buildActivity(MicPermissionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
