package unnamed;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

import com.example.messenger.calls.CallNotificationService;

import kotlin.jvm.internal.Intrinsics;

/** One Runnable for several deferred jobs; the kind picks the job and the types of its captures. */
public final class DelayedRouteRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DelayedRouteRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23: {
                // The camera provider has arrived: the camera view binds its use cases.
                CameraPreviewView view = (CameraPreviewView) first;
                try {
                    view.cameraProvider = (CameraBinder) ((ListenableFuture) second).get();
                    view.bindUseCases();
                } catch (RuntimeException e) {
                    ExecutorCallback.sendError(view, e.getMessage());
                }
                return;
            }
            case 10: {
                // Ring timeout: a call still shown is missed; its ringing connection ends with it.
                String callId = (String) first;
                CallNotificationService service = (CallNotificationService) second;
                if (!Intrinsics.areEqual(service.currentCallId, callId)) return;
                Preconditions.markEnded(callId);
                SystemConnection c = CallConnectionBridge.connection;
                if (c != null && Intrinsics.areEqual(c.callId, callId) && c.getState() == Connection.STATE_RINGING) {
                    CallConnectionBridge.connection = null;
                    c.setDisconnected(new DisconnectCause(DisconnectCause.MISSED));
                    c.destroy();
                }
                service.stopSelf();
                return;
            }
            case 11:
                // The call recording is stopped and saved; the promise gets the result.
                com.example.messenger.calls.CallRecorderModule.callStop(
                        (com.example.messenger.calls.CallRecorderModule) first,
                        (com.facebook.react.bridge.Promise) second);
                return;
            case 12:
                // The recorder failed: what was recorded is saved and JS is told why.
                com.example.messenger.calls.CallRecorderModule.callEmitFailed(
                        (com.example.messenger.calls.CallRecorderModule) first, (String) second);
                return;
        }
    }
}
