/*
 * Drives call audio for the JS call UI through one React Native module named CallSound. The ring
 * methods and the call-audio methods share state: stopAll clears the ringback loop, its tone or
 * player and the ringer before a new sound or startCallAudio begins. startCallAudio sets
 * communication mode, registers a route listener on API 31+ and then applies setSpeaker.
 * setSpeaker routes through an active Telecom connection or directly through AudioManager, and
 * toggles the proximity wake lock. stopCallAudio releases the lock and restores normal audio, and
 * waits to restore it while playEnd's end tone is still playing. Route changes reach JS as
 * CallAudioRoute events.
 */
package com.example.messenger.notify;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import kotlin.Unit;

import unnamed.CallConnectionBridge;
import unnamed.MathUtils;
import unnamed.RingbackRunnable;
import unnamed.RingtonePlayer;

/**
 * Call sounds for the JS call UI: ringback for the caller, the ringtone and
 * call-waiting ring for the callee, ringback previews, the call-end tone, and
 * call audio handling (communication mode, speaker / earpiece routing and the
 * proximity wake lock).
 */
public final class CallSoundModule extends ReactContextBaseJavaModule {
    /**
     * Used to look up system services and resources and to emit device events to JS.
     */
    private final ReactApplicationContext ctx;
    /**
     * Generated ringback tone, created by startRingback when no packaged sound plays; stopAll
     * releases it and sets it to null.
     */
    public @Nullable ToneGenerator tone;
    /**
     * Looping packaged ringback started by startRingback; stopAll stops and releases it.
     */
    private @Nullable MediaPlayer ringbackPlayer;
    /**
     * Plays the ringtone and the call-waiting ring; stopAll and stopWaiting stop it.
     */
    private final RingtonePlayer ringer;
    /**
     * Main-thread handler on which the ringback loop is posted and from which stopAll removes it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Reports communication-device changes while call audio is active
     *  (API 31+). Null until {@link #startCallAudio} registers it. */
    private @Nullable AudioManager.OnCommunicationDeviceChangedListener
            routeListener;

    /** Ringback loop: posted on {@link #handler} by startRingback and
     *  removed by stopAll. */
    private final RingbackRunnable ringback;

    /**
     * The ringer and the ringback loop are built once per module; the ringback loop receives this
     * module as its argument.
     */
    public CallSoundModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        ctx = reactContext;
        ringer = new RingtonePlayer(reactContext);
        ringback = new RingbackRunnable(this);
    }

    /**
     * JS reaches this module as CallSound.
     */
    @NonNull
    @Override
    public String getName() {
        return "CallSound";
    }

    /**
     * These two methods do nothing and exist so the JS event emitter can register and remove
     * listeners; events go out through emitDeviceEvent whether or not any listener is registered.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}

    // ── Call-audio orchestration ────────────────────────────────────────
    // AudioManager mode, routing (earpiece ↔ speaker ↔ headset) and the
    // proximity wake lock are handled here; the JS side only passes booleans.

    private volatile boolean endPlaying;
    /**
     * endPlaying is true while the end tone from playEnd plays; resetPending records a
     * stopCallAudio that arrived in that time, so the reset runs later from the tone's completion
     * or error callback.
     */
    private volatile boolean resetPending;
    /**
     * The held proximity wake lock, or null when none is held; only setProximity changes it.
     */
    private @Nullable PowerManager.WakeLock proximity;

    /**
     * Resolves the current call audio output:
     * - "speaker"
     * - "earpiece"
     * - "bluetooth"  — Bluetooth SCO / A2DP / LE headset or speaker
     * - "wired"      — wired headset / headphones
     * - "usb"        — USB headset / device
     * - "other"      — anything else
     *
     * On API 31+ it is read from [AudioManager.getCommunicationDevice].
     */
    @ReactMethod
    public void currentOutput(Promise promise) {
        // The promise always resolves, with one of the route strings listed above.
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        promise.resolve(currentRoute(am));
    }

    private String currentRoute(AudioManager am) {
        // On API 31+ the selected communication device decides the route; when none is selected
        // the result is earpiece.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo comm = am.getCommunicationDevice();
            if (comm == null) return "earpiece";
            switch (comm.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                    return "speaker";
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    return "earpiece";
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLE_HEADSET:
                case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                    return "bluetooth";
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    return "wired";
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                    return "usb";
                default:
                    // Any type not listed, for example a hearing-aid or telephony device, reports
                    // other.
                    return "other";
            }
        }
        // Before API 31: derive the route from the legacy flags.
        if (am.isSpeakerphoneOn()) return "speaker";
        // Speakerphone was checked first, then Bluetooth SCO, then a wired headset, so when
        // several flags are set the earlier one wins; with none set the route is earpiece.
        if (am.isBluetoothScoOn()) return "bluetooth";
        if (am.isWiredHeadsetOn()) return "wired";
        return "earpiece";
    }

    /**
     * Sends the current route to JS as a "CallAudioRoute" event. Called after
     * setSpeaker and from the communication-device listener (API 31+).
     */
    private void emitRoute(AudioManager am) {
        // Without an active React instance, for example after teardown, the event is skipped
        // because JS cannot receive it.
        if (!ctx.hasActiveReactInstance()) return;
        WritableMap payload = Arguments.createMap();
        payload.putString("kind", currentRoute(am));
        ctx.emitDeviceEvent("CallAudioRoute", payload);
    }

    @ReactMethod
    public void startCallAudio(boolean speaker) {
        // Stops ringback and the ringtone so they do not go on into the call.
        stopAll();
        // Clears a stop left pending by an earlier end tone; otherwise that tone's completion
        // callback would reset the audio of this new call.
        resetPending = false;
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Set before the mode change; resetCallAudio clears it again.
        RingtonePlayer.callActive = true;
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The null check keeps repeated startCallAudio calls from registering a second listener;
        // resetCallAudio removes the listener and sets the field back to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && routeListener == null) {
            AudioManager.OnCommunicationDeviceChangedListener cl =
                    new AudioManager.OnCommunicationDeviceChangedListener() {
                        @Override public void onCommunicationDeviceChanged(
                                @Nullable AudioDeviceInfo device) {
                            // Each device change reports the route as it is read at that moment.
                            emitRoute(am);
                        }
                    };
            routeListener = cl;
            // Callbacks run on the main executor.
            am.addOnCommunicationDeviceChangedListener(
                    ctx.getMainExecutor(), cl);
        }
        // Applies the starting route and the matching proximity state.
        setSpeaker(speaker);
    }

    /**
     * Moves call audio off the speaker and prefers a headset. On API 31+ the outer loop walks the
     * preference order and the inner loop looks for a device of that type, so the first type
     * present wins: with a wired headset and the earpiece both available, the wired headset is
     * chosen. If no device matches or setCommunicationDevice fails, it turns the speakerphone flag
     * off instead. Before API 31 turning that flag off is the only step.
     */
    private void routeToEar(AudioManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Prefer a headset (Bluetooth, wired, USB), then the earpiece.
            int[] order = {
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_BLE_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_USB_HEADSET,
                AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            };
            List<AudioDeviceInfo> devices =
                    am.getAvailableCommunicationDevices();
            AudioDeviceInfo target = null;
            for (int type : order) {
                for (AudioDeviceInfo d : devices) {
                    if (d.getType() == type) { target = d; break; }
                }
                if (target != null) break;
            }
            if (target == null || !am.setCommunicationDevice(target)) {
                am.setSpeakerphoneOn(false);
            }
        } else {
            am.setSpeakerphoneOn(false);
        }
    }

    /** Live earpiece ↔ speaker switch performed mid-call. */
    @ReactMethod
    public void setSpeaker(boolean on) {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // route is only speaker or ear here; for ear, the Telecom path chooses Bluetooth when the
        // connection supports it.
        String route = on ? "speaker" : "ear";
        // With an active Telecom connection the route is requested through it.
        Connection conn = CallConnectionBridge.connection;
        // Only an active Telecom connection takes this path; otherwise AudioManager is driven
        // directly below.
        if (conn != null && conn.getState()
                == Connection.STATE_ACTIVE) {
            CallAudioState cas = conn.getCallAudioState();
            // Without a CallAudioState the mask is 0, so an ear request goes to
            // ROUTE_WIRED_OR_EARPIECE.
            int supported = cas != null ? cas.getSupportedRouteMask() : 0;
            int target;
            if ("speaker".equals(route)) {
                target = CallAudioState.ROUTE_SPEAKER;
            } else if ("bluetooth".equals(route)) {
                target = CallAudioState.ROUTE_BLUETOOTH;
            } else {
                // For example, when the mask contains ROUTE_BLUETOOTH, an ear request goes to the
                // Bluetooth headset and not to the earpiece.
                if ((supported & CallAudioState.ROUTE_BLUETOOTH) != 0) {
                    target = CallAudioState.ROUTE_BLUETOOTH;
                } else {
                    target = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                }
            }
            conn.setAudioRoute(target);
            // The proximity lock is held for ear routes and released for speaker.
            setProximity(!on);
            // The route change is asynchronous; report it after a short delay.
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> emitRoute(am), 300);
            // Returns early, so on this path AudioManager mode and devices are left untouched and
            // the route event comes only from the delayed post.
            return;
        }
        // Puts the mode into communication before routing, for example when setSpeaker is called
        // without startCallAudio.
        if (am.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (on) {
                // Select the built-in speaker as communication device; fall
                // back to the speakerphone flag if it isn't available.
                List<AudioDeviceInfo> devices = am.getAvailableCommunicationDevices();
                AudioDeviceInfo speaker = null;
                for (AudioDeviceInfo d : devices) {
                    if (d.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                        speaker = d;
                        break;
                    }
                }
                if (speaker == null || !am.setCommunicationDevice(speaker)) {
                    am.setSpeakerphoneOn(true);
                }
            } else {
                routeToEar(am);
            }
        } else {
            // Before API 31 the speakerphone flag alone switches between speaker and earpiece.
            am.setSpeakerphoneOn(on);
        }
        setProximity(!on);
        // Reported at once here, unlike the delayed report on the Telecom path.
        emitRoute(am);
    }

    @ReactMethod
    public void stopCallAudio() {
        // The proximity lock is released at once, even when the audio reset has to wait.
        setProximity(false);
        // While the end tone plays the reset is only flagged; playEnd's completion or error
        // callback then runs it.
        if (endPlaying) resetPending = true; else resetCallAudio();
    }

    /** Restores the normal audio mode and routing. */
    private void resetCallAudio() {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // On API 31+ the device listener is removed and the chosen communication device cleared;
        // before API 31 only the speakerphone flag is reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (routeListener != null) {
                am.removeOnCommunicationDeviceChangedListener(routeListener);
                routeListener = null;
            }
            am.clearCommunicationDevice();
        } else {
            am.setSpeakerphoneOn(false);
        }
        // The mode goes back to normal last, after routing has been undone.
        am.setMode(AudioManager.MODE_NORMAL);
        RingtonePlayer.callActive = false;
    }

    /** Plays the short call-end tone through the earpiece route; a pending
     *  stopCallAudio is applied once it finishes. */
    @ReactMethod
    public void playEnd() {
        // A missing call_end raw resource gives 0, and the method returns without touching audio.
        int res = ctx.getResources().getIdentifier(
                "call_end", "raw", ctx.getPackageName());
        if (res == 0) return;
        try {
            AudioManager am =
                    (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            // Communication mode and the ear route are set before playback, so the tone plays on
            // the call path whatever the current mode is.
            RingtonePlayer.callActive = true;
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            routeToEar(am);
            // Set before the player exists, so any stopCallAudio from this point waits until a
            // callback clears the flag.
            endPlaying = true;
            AssetFileDescriptor afd =
                    ctx.getResources().openRawResourceFd(res);
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
            mp.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            // setDataSource has already taken the descriptor, so the resource file can be closed
            // before preparing.
            afd.close();
            mp.setVolume(0.8f, 0.8f);
            mp.setOnPreparedListener(MediaPlayer::start);
            // Completion and error both release the player, clear endPlaying and run any pending
            // reset.
            mp.setOnCompletionListener(done -> {
                done.release();
                endPlaying = false;
                if (resetPending) {
                    resetPending = false;
                    resetCallAudio();
                }
            });
            mp.setOnErrorListener((failed, what, extra) -> {
                failed.release();
                endPlaying = false;
                if (resetPending) {
                    resetPending = false;
                    resetCallAudio();
                }
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            });
            // Preparation is asynchronous; the prepared listener starts playback.
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w("CallSound", "end tone", e);
            // A failed setup clears the flag, so a later stopCallAudio resets audio at once.
            endPlaying = false;
        }
    }

    /** Proximity: screen off while the phone is at the ear. Acquired for the
     *  earpiece, released for the speaker and when call audio stops. */
    private void setProximity(boolean near) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = proximity;
        if (near) {
            // Acquires only when no lock is held and the device supports the proximity level;
            // otherwise the call does nothing.
            if (lock == null && pm.isWakeLockLevelSupported(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                lock = pm.newWakeLock(
                        PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        "messenger:call");
                // The timeout is 6 × 60 × 60 × 1000 = 21,600,000 ms, after which the lock is
                // released even if setProximity(false) never runs.
                lock.acquire(6 * 60 * 60 * 1000L); // six-hour cap
                proximity = lock;
            }
        } else {
            // Releases the lock only if it is held, then drops the reference, so repeated calls
            // with false do nothing more.
            if (lock != null && lock.isHeld()) lock.release();
            proximity = null;
        }
    }

    @ReactMethod
    public void startRingback(String kind) {
        // Stops any current ringback or ringtone first, so only one ring plays.
        stopAll();
        // standard skips the lookup and goes to the tone. Any other kind, such as soft, is looked
        // up as the raw resource ringback_soft, and getIdentifier returns 0 when that resource is
        // missing.
        int res = "standard".equals(kind) ? 0 : ctx.getResources().getIdentifier(
                "ringback_" + kind, "raw", ctx.getPackageName());
        if (res != 0) {
            ringbackPlayer = play(res, AudioAttributes.USAGE_VOICE_COMMUNICATION,
                    true, 0.7f);
            // A null player means the sound could not be opened, so the code falls through to the
            // generated tone.
            if (ringbackPlayer != null) return;
        }
        try {
            // Uses the voice-call stream at volume 70 on ToneGenerator's 0–100 scale; the ringback
            // loop starts when it is posted on the main handler.
            tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 70);
            handler.post(ringback);
        } catch (Exception e) {
            Log.w("CallSound", "ringback", e);
        }
    }

    @ReactMethod
    public void startRingtone() {
        stopAll();
        // Rings for at most 60 × 1000 = 60,000 ms; the false flag sets it apart from the
        // call-waiting ring in startWaiting.
        ringer.ring(60 * 1000L, false);
    }

    /** Plays the call-waiting ring for the given seconds (clamped to 1–120). */
    @ReactMethod
    public void startWaiting(double seconds) {
        // The cast truncates before clamping: 2.9 becomes 2 and rings 2,000 ms, 0.5 becomes 0 and
        // is raised to 1 for 1,000 ms, and 300 is cut to 120 for 120,000 ms. Unlike startRingtone,
        // this method does not call stopAll first.
        ringer.ring(MathUtils
                .clamp((long) seconds, 1L, 120L) * 1000L, true);
    }

    @ReactMethod
    public void stopWaiting() {
        // Stops the ringer directly; ringback and the end tone are left alone.
        ringer.stop();
    }

    /** Preview one ringback variant, without starting a call. */
    private @Nullable MediaPlayer preview;
    /**
     * Generated preview for the standard kind, kept so releasePreview can release it.
     */
    private @Nullable ToneGenerator previewTone;

    @ReactMethod
    public void previewRingback(String kind) {
        // Releases the previous preview first, so only one preview plays at a time.
        releasePreview();
        int res = "standard".equals(kind) ? 0 : ctx.getResources().getIdentifier(
                "ringback_" + kind, "raw", ctx.getPackageName());
        if (res != 0) {
            // Plays once with media usage at volume 0.9, so a preview stays off the call path and
            // does not loop.
            preview = play(res, AudioAttributes.USAGE_MEDIA,
                    false, 0.9f);
        } else {
            try {
                ToneGenerator t = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                // The standard preview is a dial tone of 1,000 ms on the music stream at volume
                // 80.
                t.startTone(ToneGenerator.TONE_SUP_DIAL, 1000);
                previewTone = t;
            } catch (Exception e) {
                Log.w("CallSound", "preview ringback", e);
            }
        }
    }

    /**
     * Releases and clears both the packaged and the generated preview; either one may already be
     * null.
     */
    private void releasePreview() {
        if (preview != null) preview.release();
        preview = null;
        if (previewTone != null) previewTone.release();
        previewTone = null;
    }

    @ReactMethod
    public void stop() {
        // Stops ringing and ringback, but leaves call-audio mode, routing and any preview as they
        // are.
        stopAll();
    }

    /** Starts a packaged sound — or returns null when it can't be opened
     *  (startRingback then falls back to a generated tone). */
    private @Nullable MediaPlayer play(
            int res, int usage, boolean looping, float volume) {
        // The player is returned before preparation finishes, and playback starts from the
        // prepared listener.
        try {
            AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(res);
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mp.setDataSource(
                    afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setLooping(looping);
            mp.setVolume(volume, volume);
            mp.setOnPreparedListener(MediaPlayer::start);
            // One-shots release themselves; loops are released by stopAll().
            if (!looping) mp.setOnCompletionListener(MediaPlayer::release);
            // On error the player releases itself and reports the error as handled.
            mp.setOnErrorListener((player, what, extra) -> {
                player.release();
                return true;
            });
            mp.prepareAsync();
            return mp;
        } catch (Exception e) {
            Log.w("CallSound", "play " + res, e);
            return null;
        }
    }

    private void stopAll() {
        // Removing the callback first keeps the ringback loop from running again after its tone is
        // released.
        handler.removeCallbacks(ringback);
        if (tone != null) tone.release();
        tone = null;
        if (ringbackPlayer != null) {
            // stop can throw when the player is not prepared or has already failed; the error is
            // ignored so that release still runs.
            try {
                ringbackPlayer.stop();
            } catch (Exception ignored) {
            }
            ringbackPlayer.release();
        }
        ringbackPlayer = null;
        // The ringer is stopped too, so stopAll also ends the ringtone and the call-waiting ring.
        ringer.stop();
    }

    /** Releases a finished one-shot player. */
    public static Unit releasePlayer(CallSoundModule module, MediaPlayer player) {
        player.release();
        return Unit.INSTANCE;
    }

    @Override
    public void invalidate() {
        // On teardown everything is stopped, any pending reset is dropped and normal audio is
        // restored at once, even while an end tone is still playing.
        stopAll();
        releasePreview();
        setProximity(false);
        resetPending = false;
        resetCallAudio();
        super.invalidate();
    }
}
