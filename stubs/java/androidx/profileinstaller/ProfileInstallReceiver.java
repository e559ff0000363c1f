// Stand-in for androidx.profileinstaller.ProfileInstallReceiver (the receiver that installs the
// baseline profile on request): only the members this project calls, setResultCode, which it
// inherits from BroadcastReceiver. It installs nothing.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
