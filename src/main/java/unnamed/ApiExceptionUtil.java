package unnamed;

import com.google.android.gms.common.api.Status;

/** Turns a failed status into the exception a task fails with. */
public final class ApiExceptionUtil {
    private ApiExceptionUtil() {
    }

    public static Exception fromStatus(Status status) {
        return new Exception(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
    }
}
