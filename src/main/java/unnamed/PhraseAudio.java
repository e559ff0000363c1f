/*
 * Value object pairing phrase text with an audio file, its MIME type and a balance number, with
 * equality and hash over all four fields.
 */
package unnamed;

import java.io.File;

public final class PhraseAudio {
   public final String text;
   public final File file;
   public final String mime;
   public final double balance;

   public PhraseAudio(String text, File file, String mime, double balance) {
      this.text = text;
      this.file = file;
      this.mime = mime;
      this.balance = balance;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
            return true;
      } else if (other instanceof PhraseAudio) {
         PhraseAudio that = (PhraseAudio)other;
         // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
         if (this.text.equals(that.text) && this.file.equals(that.file) && this.mime.equals(that.mime) && Double.compare(this.balance, that.balance) == 0) {
            return true;
         }
      }

        return false;
   }

   @Override
   public final int hashCode() {
      // Multiplies the text hash by 31, adds the file hash and multiplies by 31 again, passes that
      // value and mime to mixHash, then adds the balance hash.
      int hash = this.text.hashCode() * 31;
      int mixed = Objects2.mixHash((this.file.hashCode() + hash) * 31, 31, this.mime);
      return Double.hashCode(this.balance) + mixed;
   }

   @Override
   public final String toString() {
      return "PhraseAudio(text=" + this.text + ", file=" + this.file + ", mime=" + this.mime + ", balance=" + this.balance + ")";
   }
}
