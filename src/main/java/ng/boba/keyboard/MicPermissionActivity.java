package ng.boba.keyboard;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Started by the keyboard's mic key when RECORD_AUDIO is not granted (an input method cannot ask
 * itself). It shows only the system prompt and finishes, so the next tap on the mic records.
 */
public final class MicPermissionActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
