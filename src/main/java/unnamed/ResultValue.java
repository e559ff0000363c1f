package unnamed;

import com.google.android.gms.common.api.Status;

/** A result that carries its status. */
public interface ResultValue {
    Status getStatus();
}
