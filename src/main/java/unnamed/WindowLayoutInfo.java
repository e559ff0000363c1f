/*
 * Wraps a window layout's list of display features; equality, hash and text form are all taken
 * from that list.
 */
package unnamed;

import java.util.List;

public final class WindowLayoutInfo {
   public final List displayFeatures;

   public WindowLayoutInfo(List displayFeatures) {
      this.displayFeatures = displayFeatures;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
            return true;
      } else if (other != null && WindowLayoutInfo.class.equals(other.getClass())) {
         return this.displayFeatures.equals(((WindowLayoutInfo)other).displayFeatures);
      } else {
            return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.displayFeatures.hashCode();
   }

   @Override
   public final String toString() {
      // Prints "WindowLayoutInfo{ DisplayFeatures[", then the features joined by ", ", then "] }".
      return CollectionHelpers.joinToString(this.displayFeatures, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", null, 56);
   }
}
