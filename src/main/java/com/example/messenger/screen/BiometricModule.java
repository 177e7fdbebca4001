/*
 * Exposes system biometric authentication to JavaScript as the "Biometric" module. canUse reports
 * availability, authenticate shows a BiometricPrompt on the UI thread and resolves a boolean, and
 * cancel aborts the prompt in progress. The CancellationSignal field is written by runAuthenticate
 * and read by cancel, so cancel only reaches a prompt that has already been built. Each failure
 * path shown here resolves false rather than rejecting.
 */
package com.example.messenger.screen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.concurrent.Executor;

import unnamed.AuthenticationHandler;
import unnamed.BiometricCompat;
import unnamed.BiometricHelper;
import unnamed.BiometricManagerCompat;
import unnamed.PseudoState;

public final class BiometricModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext ctx;
    /**
     * Holds the signal of the most recent prompt; every runAuthenticate call replaces it and
     * cancel clears it.
     */
    private CancellationSignal cancelSignal;

    public BiometricModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public String getName() {
        return "Biometric";
    }

    /**
     * On API 30+ and 29 it asks for BIOMETRIC_SUCCESS. On 28 only the fingerprint hardware feature is
     * checked, not enrollment. Below 28 it is always false.
     */
    private boolean available() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager m = ctx.getSystemService(BiometricManager.class);
            return m != null && BiometricManagerCompat.canAuthenticate(m) == BiometricManager.BIOMETRIC_SUCCESS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager m = ctx.getSystemService(BiometricManager.class);
            return m != null && m.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    @ReactMethod
    public void canUse(Promise promise) {
        promise.resolve(available());
    }

    @ReactMethod
    public void cancel() {
        // Cancelling goes through the signal handed to prompt.authenticate, so the framework
        // dismisses the prompt; clearing the field afterwards makes a second cancel a no-op.
        if (cancelSignal != null) cancelSignal.cancel();
        cancelSignal = null;
    }

    @ReactMethod
    public void authenticate(String title, String subtitle, Promise promise) {
        // The API check comes first, so runAuthenticate, whose getMainExecutor call needs API 28,
        // is never reached on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !available()) {
            promise.resolve(false);
            return;
        }
        // Without a foreground activity there is nothing to host the prompt, so the call resolves
        // false instead of waiting.
        Activity activity = ctx.getCurrentActivity();
        if (activity == null) {
            promise.resolve(false);
            return;
        }
        activity.runOnUiThread(() -> runAuthenticate(activity, title, subtitle, BiometricModule.this, promise));
    }

    public static void runAuthenticate(
        final Activity activity,
        String title,
        String subtitle,
        BiometricModule self,
        Promise promise
    ) {
        Executor executor = activity.getMainExecutor();
        // This flag lets the promise settle only once: the negative button and the catch block
        // both check and set it, and it is also handed to AuthenticationHandler together with the
        // same promise.
        final PseudoState state = new PseudoState();
        try {
            BiometricCompat.init();
            BiometricPrompt.Builder b = BiometricCompat.newBuilder(activity)
                .setTitle(title)
                .setSubtitle(subtitle);
            b = BiometricCompat.setNegativeButton(b, executor, (dialog, which) -> {
                if (!state.resolved) {
                    state.resolved = true;
                    promise.resolve(false);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BiometricHelper.configure(b);
            }
            // The signal is stored on the module before authenticate starts, so a cancel() call
            // that arrives while the prompt is showing can reach it.
            CancellationSignal signal = self.cancelSignal = new CancellationSignal();
            BiometricPrompt prompt = b.build();
            prompt.authenticate(signal, executor, new AuthenticationHandler(state, promise));
        } catch (Exception e) {
            Log.w("Biometric", "authenticate", e);
            if (!state.resolved) {
                state.resolved = true;
                promise.resolve(false);
            }
        }
    }
}
