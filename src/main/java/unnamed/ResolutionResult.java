/*
 * Parcelable result carrying a version code, a result code and an optional Intent. getStatus turns
 * the result code into a Status, and writeToParcel writes the three values as numbered fields
 * inside one object header.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ResolutionResult extends AbstractSafeParcelable implements ResultValue {
   public static final Parcelable.Creator<ResolutionResult> CREATOR = new CreatorFactory(16);

   public final int versionCode;
   public final int resultCode;
   public final Intent data;

   public ResolutionResult(int versionCode, int resultCode, Intent data) {
      this.versionCode = versionCode;
      this.resultCode = resultCode;
      this.data = data;
   }

   @Override
   public final Status getStatus() {
      // Only result code 0 yields Status.RESULT_SUCCESS; every other code yields Status.RESULT_CANCELED.
      return this.resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The start position returned here is what finishObjectHeader needs to close the object once
      // all fields are written.
      int start = ParcelWriter.beginObjectHeader(dest, 20293);
      // Each int field gets a header with its field number and a size of 4, one int, before the
      // value.
      ParcelWriter.writeHeader(dest, 1, 4);
      dest.writeInt(this.versionCode);
      ParcelWriter.writeHeader(dest, 2, 4);
      dest.writeInt(this.resultCode);
      // Field 3 holds the intent, with the caller's flags passed on.
      ParcelWriter.writeParcelable(dest, 3, this.data, flags);
      ParcelWriter.finishObjectHeader(dest, start);
   }
}
