/*
 * Turns session metadata into JSON text and hands it to write, which streams it as UTF-8 into a
 * file the file store resolves from the session id and a name. Errors in writeUserId, writeKeys
 * and write are logged, not thrown, while serializeRollouts passes JSONException on to its caller.
 * clearFile and deleteFile log only when a file existed and its delete returned true.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a session's metadata as JSON files in the file store: user-data ({"userId"}), keys and
 * internal-keys (one entry per key), rollouts-state ({"rolloutsState": [...]}). A failed write
 * deletes the file rather than leave it partly written.
 */
public final class MetadataPersister {
    public static final Charset CHARSET = Charsets.UTF_8;

    public final FileStore fileStore;

    public MetadataPersister(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    public void writeUserId(String sessionId, String userId) {
        File file = fileStore.getSessionFile(sessionId, "user-data");
        try {
            write(file, new JSONObject().put("userId", userId).toString(), "Error serializing user metadata.");
        } catch (JSONException e) {
            Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e);
        }
    }

    public void writeKeys(String sessionId, Map keys, boolean isInternal) {
        File file = fileStore.getSessionFile(sessionId, isInternal ? "internal-keys" : "keys");
        // new JSONObject(Map) gives one JSON member per map entry, with the map's values as the
        // member values.
        write(file, new JSONObject(keys).toString(), "Error serializing key/value metadata.");
    }

    static void write(File file, String text, String failure) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET));
            writer.write(text);
            writer.flush();
        } catch (Exception e) {
            // Covers failures to open, write or flush alike; the file is then deleted, taking with
            // it whatever was written before the failure.
            Log.w("FirebaseCrashlytics", failure, e);
            deleteFile(file);
        } finally {
            // Runs on both paths; writer is still null when the stream could not be opened, and
            // closeOrLog then receives null.
            IoUtils.closeOrLog(writer, "Failed to close " + file.getName() + " file.");
        }
    }

    public static String serializeRollouts(List rollouts) throws JSONException {
        JSONArray array = new JSONArray();
        // JSONObject.wrap turns maps, collections and arrays into JSON types, and each rollout
        // keeps its position in the array.
        for (Object rollout : rollouts) array.put(JSONObject.wrap(rollout));
        return new JSONObject().put("rolloutsState", array).toString();
    }

    public static void clearFile(File file, String reason) {
        // && short-circuits, so the message is logged only when the file existed and delete
        // returned true; a failed delete logs nothing.
        if (file.exists() && file.delete()) Log.i("FirebaseCrashlytics", "Deleted rollouts state file " + reason);
    }

    public static void deleteFile(File file) {
        if (file.exists() && file.delete()) Log.i("FirebaseCrashlytics", "Deleted corrupt file: " + file.getAbsolutePath());
    }
}
