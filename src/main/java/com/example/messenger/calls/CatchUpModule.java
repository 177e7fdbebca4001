/*
 * Bridge module named "CatchUp" that drives CatchUpEngine's static state machine, which is guarded
 * by CatchUpEngine.lock. hold moves PASS to HOLD and empties both queues, flush moves HOLD to
 * CATCHUP and starts catch-up, and feed appends decoded PCM frames to the incoming queue unless
 * the state is PASS. A separate microphone ring under micLock is read by micSeq and micFrames and
 * reset by stop. State changes reach JS as "CatchUpState" events through the listener the
 * constructor installs.
 */
package com.example.messenger.calls;

import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.Unit;

import unnamed.AudioSessionHelper;
import unnamed.CallRecorder;
import unnamed.CatchUpEngine;
import unnamed.CatchUpMode;
import unnamed.LambdaDispatcher;

public final class CatchUpModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext ctx;

    public CatchUpModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
        // Each new module replaces the engine's listener, so only the latest module receives state
        // changes.
        CatchUpEngine.stateListener = new LambdaDispatcher(3, this);
    }

    @Override
    public String getName() {
        return "CatchUp";
    }

    // Notify JS of the catch-up active state, only while the React instance is alive.
    private static Unit emitState(CatchUpModule module, boolean active) {
        // Emits only while the React instance is alive, so no JS module is requested from a
        // torn-down instance. Unit is returned so the method fits a Kotlin function type.
        if (module.ctx.hasActiveReactInstance()) {
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                    module.ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            WritableMap map = Arguments.createMap();
            map.putBoolean("active", active);
            emitter.emit("CatchUpState", map);
        }
        return Unit.INSTANCE;
    }

    public static Unit onStateChanged(CatchUpModule module, boolean active) {
        return emitState(module, active);
    }

    @ReactMethod
    public void hold(double untilMs) {
        long until = (long) untilMs;
        boolean entered;
        // The check and the transition happen under one lock, so hold only takes effect from PASS.
        // In HOLD or CATCHUP it returns without emitting anything.
        synchronized (CatchUpEngine.lock) {
            entered = CatchUpEngine.state == CatchUpMode.PASS;
            if (!entered) return;
            CatchUpEngine.state = CatchUpMode.HOLD;
            CatchUpEngine.holdStartedAt = System.currentTimeMillis();
            // Both queues are emptied so the hold starts with no stale frames.
            CatchUpEngine.incoming.clear();
            CatchUpEngine.buffered.clear();
        }
        // The listener runs outside the lock with TRUE, after the state has already changed.
        LambdaDispatcher listener = CatchUpEngine.stateListener;
        if (listener != null) {
            listener.invoke(Boolean.TRUE);
        }
        Log.i("CatchUp", "hold until " + until);
    }

    @ReactMethod
    public void flush() {
        boolean wasHold;
        synchronized (CatchUpEngine.lock) {
            // flush only acts from HOLD, and startCatchUp runs while the engine lock is still
            // held.
            wasHold = CatchUpEngine.state == CatchUpMode.HOLD;
            if (!wasHold) return;
            CatchUpEngine.state = CatchUpMode.CATCHUP;
            CatchUpEngine.startCatchUp();
        }
    }

    @ReactMethod
    public void start(Promise pm) {
        CatchUpEngine.enabled = true;
        // Enables the engine, then resolves with the result of installing the audio session helper
        // on the recorder's device module.
        pm.resolve(AudioSessionHelper.install(CallRecorder.audioDeviceModule, AudioSessionHelper.mode));
    }

    @ReactMethod
    public void cancel() {
        CatchUpEngine.cancel();
    }

    @ReactMethod
    public void stop() {
        CatchUpEngine.enabled = false;
        CatchUpEngine.cancel();
        synchronized (CatchUpEngine.micLock) {
            // Resetting under micLock empties the readable window: with micSeq 0, micFrames gets t
            // = -1, which is below f = 0, so it returns "".
            CatchUpEngine.micSeq = 0;
            CatchUpEngine.micIndex = 0;
        }
    }

    @ReactMethod
    public void micSeq(Promise pm) {
        // Read without micLock and resolved as a double, since the bridge has no long type.
        pm.resolve((double) CatchUpEngine.micSeq);
    }

    // Кадры short[320] из кольца на 1000 кадров: [int from][short count][PCM...].
    @ReactMethod
    public void micFrames(double fromSeq, double toSeq, Promise pm) {
        long from, to;
        String outcome;
        {
            from = (long) fromSeq;
            to = (long) toSeq;
        }
        synchronized (CatchUpEngine.micLock) {
            // Clamps the request to the ring's last 1000 frames and to frames already written. For
            // example, with micSeq 2500, from 1000 and to 3000, f is 1500, t is 2499 and n is
            // 1000.
            long f = Math.max(from, Math.max(0, CatchUpEngine.micSeq - 1000L));
            long t = Math.min(to, CatchUpEngine.micSeq - 1);
            if (t < f) outcome = "";
            else {
                int n = (int) (t - f + 1);
                // Six header bytes plus 640 bytes per frame (320 shorts), little-endian; 1000
                // frames give 640006 bytes. n is at most 1000, so it fits the short count.
                ByteBuffer buf = ByteBuffer.allocate(6 + n * 640).order(ByteOrder.LITTLE_ENDIAN);
                buf.putInt((int) f).putShort((short) n);
                for (long s = f; s <= t; s++) {
                    // Frame s lives in slot s mod 1000, so seq 2499 reads slot 499.
                    for (short v : CatchUpEngine.micRing[(int) (s % 1000L)]) buf.putShort(v);
                }
                String b64 = Base64.encodeToString(buf.array(), Base64.NO_WRAP);
                {
                    outcome = b64;
                }
            }
        }
        pm.resolve(outcome);
    }

    @ReactMethod
    public void feed(String b64) {
        // Input that is not valid Base64 or is shorter than the six-byte header is dropped
        // silently.
        byte[] raw = new byte[0];
        try {
            raw = Base64.decode(b64, Base64.NO_WRAP);
        } catch (Exception e) {
            return;
        }
        if (raw.length < 6) return;
        ByteBuffer buf = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        // The start sequence in the header is skipped. The count is read as a signed short, so
        // values above 32767 come out negative and no frame is read.
        buf.getInt();
        int n = buf.getShort();
        synchronized (CatchUpEngine.lock) {
            // Frames are discarded in PASS; they are only queued during HOLD or CATCHUP.
            if (CatchUpEngine.state == CatchUpMode.PASS) return;
            // Stops after n frames, when less than a full 640-byte frame remains (a partial tail
            // is dropped), or when incoming holds 750 frames.
            for (int frame = 0; frame < n && buf.remaining() >= 640
                    && CatchUpEngine.incoming.size() < 750; frame++) {
                short[] pcm = new short[160 * 2];
                for (int i = 0; i < 160 * 2; i++) {
                    pcm[i] = buf.getShort();
                }
                CatchUpEngine.incoming.addLast(pcm);
            }
        }
    }

    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}
}
