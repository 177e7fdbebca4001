package unnamed;

import android.content.Context;

import com.example.messenger.calls.CallNotificationService;

/** The call going on now: its telecom connection, else the id of the call that is ringing, or null. */
public final class CallState {
    private CallState() {
    }

    public static Object activeCall(Context context) {
        Object connection = CallConnectionBridge.connection;
        return connection != null ? connection : CallNotificationService.activeCallId;
    }
}
