/*
 * Registers the app's self-managed phone account with Telecom and passes one call at a time to the
 * ConnectionService. report stores the call in pending before it asks Telecom for an incoming
 * call. createConnection takes pending, builds a SystemConnection and keeps it in connection.
 * While either static field is set, report ignores new calls. Both fields are volatile, so a write
 * on one thread is seen on the others.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.util.Log;

import com.example.messenger.calls.SorokaConnectionService;

/** The app's self-managed Telecom account, its pending call and its one live connection. */
public final class CallConnectionBridge {
    /** The call handed to Telecom whose connection the ConnectionService has not created yet. */
    public static volatile CallSession pending;
    /**
     * The connection made most recently. report refuses new calls while this is non-null.
     */
    public static volatile SystemConnection connection;

    /**
     * Every call uses the same handle: the connection service component and the fixed id "calls".
     * Registration and calls therefore name one account.
     */
    public static PhoneAccountHandle handle(Context ctx) {
        return new PhoneAccountHandle(new ComponentName(ctx, SorokaConnectionService.class), "calls");
    }

    public static Uri uri(CallSession cs) {
        // A null callId gives an empty SIP address instead of a failure.
        return Uri.fromParts(PhoneAccount.SCHEME_SIP, cs.callId != null ? cs.callId : "", null);
    }

    /** (Re)registers the account; false when Telecom refuses it. */
    public static boolean ensureRegistered(Context ctx) {
        // Self-managed accounts need API 26 (O), so below it nothing is registered and callers get
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        try {
            PhoneAccount account = PhoneAccount.builder(handle(ctx), ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                    .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED
                            | PhoneAccount.CAPABILITY_VIDEO_CALLING
                            | PhoneAccount.CAPABILITY_SUPPORTS_VIDEO_CALLING)
                    .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
                    .build();
            ((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).registerPhoneAccount(account);
            return true;
        } catch (RuntimeException e) {
            Log.w("SystemCalls", "register", e);
            return false;
        }
    }

    /** Tells Telecom of an incoming call when system calls are on and no other call is in it. */
    public static void report(Context ctx, String callId, String name, boolean video) {
        // Any failed check drops the report silently. The checks are: API 26 or higher, the
        // "system_calls" preference on (true when unset), no pending call, no live connection, and
        // a registered account.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !ctx.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).getBoolean("system_calls", true)
                || pending != null || connection != null || !ensureRegistered(ctx)) return;
        CallSession cs = new CallSession(name, callId, video, true);
        // Set before Telecom is asked, so that createConnection can find this session when the
        // request arrives.
        pending = cs;
        try {
            Bundle extras = new Bundle();
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, uri(cs));
            extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                    video ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
            ((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).addNewIncomingCall(handle(ctx), extras);
        } catch (RuntimeException e) {
            // Cleared on failure, so this call does not block later reports.
            pending = null;
            Log.w("SystemCalls", "incoming", e);
        }
    }

    /** The connection for the pending call of this direction, or null when there is none. */
    public static Connection createConnection(ConnectionService service, ConnectionRequest request, boolean incoming) {
        CallSession cs = pending;
        // A pending call of the other direction stays in place for its own request.
        if (cs == null || cs.incoming != incoming) return null;
        // Cleared before building, so one session never gives a second connection.
        pending = null;
        SystemConnection c = new SystemConnection(cs.callId);
        c.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
        c.setAudioModeIsVoip(true);
        c.setConnectionCapabilities(Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD
                | Connection.CAPABILITY_MUTE);
        c.setAddress(uri(cs), TelecomManager.PRESENTATION_ALLOWED);
        if (cs.name != null) c.setCallerDisplayName(cs.name, TelecomManager.PRESENTATION_ALLOWED);
        c.setVideoState(cs.video ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        if (incoming) c.setRinging();
        else c.setDialing();
        connection = c;
        return c;
    }
}
