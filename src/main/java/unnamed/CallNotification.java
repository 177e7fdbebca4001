package unnamed;

import android.content.Context;

/** The incoming-call screen as JS starts it. */
public final class CallNotification {
    /** JS gives the caller's name and handle; the photo is not shown. There is no chat id. */
    public static Object showIncoming(Context ctx, String callId, String callerName, String handle,
            String photo, int ringSec, boolean video, boolean force) {
        return Preconditions.showIncomingCall(ctx, callId, "", callerName, handle, ringSec, video, force);
    }

    /** JS took the call in hand: a later push for it no longer rings. */
    public static void markHandled(String callId) {
        Preconditions.markEnded(callId);
    }
}
