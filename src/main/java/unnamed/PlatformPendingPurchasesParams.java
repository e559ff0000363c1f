/*
 * Immutable parameter holding one flag for whether prepaid plans are enabled, with equality, hash
 * and text form based on that flag.
 */
package unnamed;

public final class PlatformPendingPurchasesParams {
   public final boolean enablePrepaidPlans;

   public PlatformPendingPurchasesParams(boolean enablePrepaidPlans) {
      this.enablePrepaidPlans = enablePrepaidPlans;
   }

   @Override
   public final boolean equals(Object other) {
      // Compares exact classes, so null or any other type returns false before the identity check.
      if (other != null && other.getClass().equals(PlatformPendingPurchasesParams.class)) {
         if (this == other) {
             return true;
         } else {
            PlatformPendingPurchasesParams otherPlans = (PlatformPendingPurchasesParams)other;
            return Objects2.areEqual(this.enablePrepaidPlans, otherPlans.enablePrepaidPlans);
         }
      } else {
          return false;
      }
   }

   @Override
   public final int hashCode() {
      // Starts from the class hash, then multiplies by 31 and adds the flag's hash.
      int hash = PlatformPendingPurchasesParams.class.hashCode();
      hash = hash * 31 + Objects2.hashOf(this.enablePrepaidPlans);
      return hash;
   }

   @Override
   public final String toString() {
      return "PlatformPendingPurchasesParams(enablePrepaidPlans=" + this.enablePrepaidPlans + ")";
   }
}
