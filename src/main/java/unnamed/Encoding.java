/*
 * Immutable named encoding value whose equality and hash depend only on its name, which must not
 * be null.
 */
package unnamed;

public final class Encoding {
   public final String name;

   public Encoding(String name) {
      // A null name makes throwNullPointer throw NullPointerException, so the throw null after it
      // is never reached.
      if (name == null) {
         Checks.throwNullPointer("name is null");
         throw null;
      } else {
         this.name = name;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Encoding)) {
         return false;
      } else {
         String otherName = ((Encoding)other).name;
         return this.name.equals(otherName);
      }
   }

   @Override
   public final int hashCode() {
      // XOR with 1000003 mixes the name hash; equal names still give equal hashes.
      return this.name.hashCode() ^ 1000003;
   }

   @Override
   public final String toString() {
      return "Encoding{name=\"" + this.name + "\"}";
   }
}
