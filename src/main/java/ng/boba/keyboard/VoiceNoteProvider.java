package ng.boba.keyboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the voice notes in cacheDir/voice_notes to the app that Send hands them to, as
 * content://com.bobacharacters.app.voicenotes/NAME, since Android refuses file:// links between apps.
 */
public final class VoiceNoteProvider extends ContentProvider {
    public static Uri uriFor(File file) {
        // Uri.encode escapes characters such as spaces or slashes in the name, so openFile's last
        // path segment, once decoded, is the whole file name.
        return Uri.parse("content://com.bobacharacters.app.voicenotes/" + Uri.encode(file.getName()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a plain name inside voice_notes, read-only.
        File file = new File(new File(getContext().getCacheDir(), "voice_notes"), new File(uri.getLastPathSegment()).getName());
        // Taking getName of the segment drops any directory part: a segment "../x" opens
        // voice_notes/x. A file that is not there makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
