package unnamed;

import com.google.android.gms.common.api.Status;

/** A failed API call whose status carries a resolution. */
public class ApiError extends StatusException {
    public ApiError(Status status) {
        super(status);
    }
}
