package unnamed;

import com.google.android.gms.common.api.Status;

/** Turns a failed status into the exception a task fails with. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static Exception toException(Status status) {
        return new Exception(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
    }
}
