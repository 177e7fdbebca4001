package unnamed;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/** The self-managed Telecom connection of one call; what the system UI does is sent to JS. */
public final class SystemConnection extends Connection {
    /** Server id of the call; null until systemBind for an outgoing call placed without one. */
    public String callId;

    public SystemConnection(String callId) {
        this.callId = callId;
    }

    @Override
    public void onAnswer(int videoState) {
        setActive();
        sendEvent("CallAnswerRequested");
    }

    @Override
    public void onReject() {
        end(DisconnectCause.REJECTED, "CallRejectRequested");
    }

    @Override
    public void onDisconnect() {
        end(DisconnectCause.LOCAL, "CallHangupRequested");
    }

    @Override
    public void onHold() {
        setOnHold();
    }

    @Override
    public void onUnhold() {
        setActive();
    }

    private void end(int cause, String event) {
        if (CallConnectionBridge.connection == this) CallConnectionBridge.connection = null;
        setDisconnected(new DisconnectCause(cause));
        destroy();
        sendEvent(event);
    }

    private void sendEvent(String event) {
        WritableMap payload = Arguments.createMap();
        payload.putString("callId", callId);
        CallsModuleCompanion.sendEvent(event, payload);
    }
}
