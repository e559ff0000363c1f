/*
 * Holds an Intent for a LaunchAction; launch does nothing when that intent is null.
 */
package unnamed;

import android.content.Intent;

public final class IntentLauncher extends LaunchAction {
   public final Intent intent;

   /**
    * preferredData is accepted but not stored.
    */
   public IntentLauncher(Intent intent, LaunchOptions preferredData) {
      this.intent = intent;
   }

   @Override
   public final void launch() {
      if (this.intent != null) {
            throw null;
      }
   }
}
