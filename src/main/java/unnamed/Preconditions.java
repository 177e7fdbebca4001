package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.messenger.calls.CallNotificationService;

/** The incoming-call start and the ids of calls that already ended. */
public final class Preconditions {
    public static void markEnded(String callId) {
        CallNotificationService.endedCalls.put(callId, System.currentTimeMillis());
    }

    /** Whether this call already ended (a push or JS said so), so it must not ring again. */
    public static boolean isEnded(String callId) {
        return CallNotificationService.endedCalls.containsKey(callId);
    }

    /** Starts the incoming-call service; false when the system refused the start. */
    public static boolean showIncomingCall(Context ctx, String callId, String chatId, String fromName,
            String fromId, int ringSec, boolean video, boolean force) {
        Intent intent = new Intent(ctx, CallNotificationService.class)
                .putExtra("call_id", callId)
                .putExtra("chat_id", chatId)
                .putExtra("from_name", fromName)
                .putExtra("from_id", fromId)
                .putExtra("ring_sec", ringSec)
                .putExtra("video", video)
                .putExtra("force", force);
        try {
            JobEnqueuer.startService(ctx, intent);
            return true;
        } catch (RuntimeException e) {
            Log.w("CallNotification", "start " + callId, e);
            return false;
        }
    }

    /** Guards the migration prefs and activeRefreshes; a handoff waits on it while refreshes run. */
    public static final Object lock = new Object();

    /** Refreshes begun and not yet ended; guarded by lock. */
    public static int activeRefreshes;
}
