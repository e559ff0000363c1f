/*
 * Parcelable value holding three ints and two booleans, written in a numbered-field layout between
 * an opening and a closing object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FeatureFlags extends AbstractSafeParcelable {

    public static final Parcelable.Creator<FeatureFlags> CREATOR = new CreatorFactory(13);

    public final int width;

    public final boolean hasAudio;

    public final boolean hasVideo;

    public final int height;

    public final int rotation;

    public FeatureFlags(int width, boolean hasAudio, boolean hasVideo, int height, int rotation) {
        this.width = width;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The header opened here is closed by finishObjectHeader after the last field, so every
        // field write must sit between these two calls.
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        // Each field is a header with its field number, 1 to 5, and size 4, followed by a
        // four-byte int. Booleans are written as 1 or 0.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(width);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(hasAudio ? 1 : 0);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(hasVideo ? 1 : 0);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(height);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(rotation);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
