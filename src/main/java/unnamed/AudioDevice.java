/*
 * Wraps one platform AudioDeviceInfo in an immutable holder.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class AudioDevice {
   public final AudioDeviceInfo deviceInfo;

   public AudioDevice(AudioDeviceInfo deviceInfo) {
      this.deviceInfo = deviceInfo;
   }
}
