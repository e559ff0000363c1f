/*
 * Keeps a Preferences snapshot backed by one file in a typed binary format. data() loads the file
 * on its first call and caches the result. updateData runs a transform on that snapshot and writes
 * a changed result to disk before swapping it into memory. Both methods are synchronized on the
 * store, so an update and a read never interleave. A failed read is replaced by the corruption
 * handler's preferences, which are written out at once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preferences kept in one file. Reads come from memory once the file is loaded; each update is
 * written to the file before it is seen. A file that cannot be read is replaced with what the
 * corruption handler gives.
 */
public final class PreferencesDataStore {
    public final File file;
    public final ConfigHolder corruptionHandler;
    public final List migrations;
    /**
     * Null until the first successful data() call; after that it is the snapshot last loaded or
     * last written successfully.
     */
    private Preferences current;

    public PreferencesDataStore(File file, ConfigHolder corruptionHandler, List migrations) {
        this.file = file;
        this.corruptionHandler = corruptionHandler;
        this.migrations = migrations;
    }

    /** The current preferences. */
    public synchronized Preferences data() {
        // Only the first call reads the file. If the read and the replacement write both fail,
        // current stays null and the next call tries again.
        if (this.current == null) {
            try {
                this.current = readFile();
            } catch (IOException e) {
                // The handler's value maps the IOException to fresh preferences. Writing them at
                // once overwrites the unreadable file, so later loads read the replacement
                // instead.
                Preferences replacement = (Preferences) ((ResultFunction) this.corruptionHandler.value).onResult(e);
                writeFile(replacement);
                this.current = replacement;
            }
        }
        return this.current;
    }

    /** Applies the transform to the current preferences, stores the result and returns it. */
    public synchronized Preferences updateData(ResultFunction transform) {
        Preferences before = data();
        Preferences after = (Preferences) transform.onResult(before);
        // A result equal to the old map skips the disk write. A failed write throws before current
        // changes, so memory never runs ahead of the file.
        if (!after.equals(before)) {
            writeFile(after);
            this.current = after;
        }
        return after;
    }

    private Preferences readFile() throws IOException {
        HashMap values = new HashMap();
        DataInputStream in;
        try {
            in = new DataInputStream(new FileInputStream(this.file));
        } catch (FileNotFoundException e) {
            // A missing file means an empty store rather than corruption, so the corruption
            // handler is not called.
            return new Preferences(values);
        }
        try {
            // The format is an int count, then for each entry a UTF name, a type byte and the
            // value. A truncated file ends in EOFException, which is an IOException.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String name = in.readUTF();
                int type = in.readByte();
                Object value;
                switch (type) {
                    case 0: value = in.readBoolean(); break;
                    case 1: value = in.readInt(); break;
                    case 2: value = in.readLong(); break;
                    case 3: value = in.readFloat(); break;
                    case 4: value = in.readDouble(); break;
                    case 5: value = in.readUTF(); break;
                    case 6: {
                        int size = in.readInt();
                        // A LinkedHashSet keeps the strings in their stored order.
                        LinkedHashSet set = new LinkedHashSet();
                        for (int j = 0; j < size; j++) {
                            set.add(in.readUTF());
                        }
                        value = set;
                        break;
                    }
                    // An unknown type byte is raised as an IOException, so data() handles it like
                    // any other damaged file.
                    default: throw new IOException("Unknown value type " + type + " for " + name);
                }
                values.put(name, value);
            }
        } finally {
            in.close();
        }
        return new Preferences(values);
    }

    private void writeFile(Preferences preferences) {
        File parent = this.file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Writing to a sibling .tmp file and then renaming it leaves the old file untouched if
        // writing stops partway.
        File scratch = new File(this.file.getPath() + ".tmp");
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(scratch));
            try {
                out.writeInt(preferences.values.size());
                for (Object o : preferences.values.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    out.writeUTF((String) entry.getKey());
                    Object value = entry.getValue();
                    // The type bytes must match readFile's switch; for example, Integer 5 is
                    // written as byte 1 followed by the int 5.
                    if (value instanceof Boolean) { out.writeByte(0); out.writeBoolean((Boolean) value); }
                    else if (value instanceof Integer) { out.writeByte(1); out.writeInt((Integer) value); }
                    else if (value instanceof Long) { out.writeByte(2); out.writeLong((Long) value); }
                    else if (value instanceof Float) { out.writeByte(3); out.writeFloat((Float) value); }
                    else if (value instanceof Double) { out.writeByte(4); out.writeDouble((Double) value); }
                    else if (value instanceof String) { out.writeByte(5); out.writeUTF((String) value); }
                    else if (value instanceof Set) {
                        out.writeByte(6);
                        out.writeInt(((Set) value).size());
                        for (Object s : (Set) value) {
                            out.writeUTF((String) s);
                        }
                    } else {
                        // This exception is not an IOException and passes out uncaught; the target
                        // file keeps its previous contents.
                        throw new IllegalArgumentException("Unsupported preference type: " + value);
                    }
                }
                out.flush();
            } finally {
                out.close();
            }
            // renameTo reports failure by returning false rather than throwing, so the failure is
            // raised here as an IOException.
            if (!scratch.renameTo(this.file)) {
                throw new IOException("Unable to rename " + scratch + " to " + this.file);
            }
        } catch (IOException e) {
            // Every I/O failure reaches callers of data() and updateData as an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Could not write " + this.file, e);
        }
    }
}
