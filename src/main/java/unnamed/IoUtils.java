package unnamed;

import android.util.Log;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/** Stream helpers: closing, reading all text, copying bytes. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the resource; a failure while closing is added to the cause, when there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw IoUtils.<RuntimeException>rethrow(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /** Closes the resource if there is one; a failure is logged with the message, not thrown. */
    public static void closeOrLog(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", message, e);
            }
        }
    }

    /** Reads the reader to its end; does not close it. */
    public static String readText(Reader reader) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        try {
            while ((n = reader.read(buffer)) >= 0) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw IoUtils.<RuntimeException>rethrow(e);
        }
        return sb.toString();
    }

    /** Copies every byte from in to out; returns the count. Closes neither. */
    public static long copyTo(InputStream in, OutputStream out) {
        long total = 0;
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        } catch (IOException e) {
            throw IoUtils.<RuntimeException>rethrow(e);
        }
        return total;
    }

    /** Throws the IOException itself, unwrapped, from methods that declare none. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
