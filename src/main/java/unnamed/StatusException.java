package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        // The message reads "V: W", with an empty string after the colon when W is null.
        super(new StringBuilder(String.valueOf(status.V).length() + 2 + String.valueOf(status.W == null ? "" : status.W).length()).append(status.V).append(": ").append(status.W == null ? "" : status.W).toString());
        this.status = status;
    }
}
