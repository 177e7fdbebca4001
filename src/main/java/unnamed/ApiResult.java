package unnamed;

import com.google.android.gms.common.api.Status;

/** The result of an API call, with its status. */
public class ApiResult {
    public final Status status;

    public ApiResult(Status status) {
        this.status = status;
    }
}
