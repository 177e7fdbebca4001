/*
 * Turns the biometric prompt's callbacks into one promise result. The PseudoState passed in
 * records whether the promise is settled, so only the first success or error resolves it.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import com.facebook.react.bridge.Promise;

/** Settles the biometric promise once: true on success, false on an error or cancel. */
public final class AuthenticationHandler extends BiometricPrompt.AuthenticationCallback {
    private final PseudoState state;
    private final Promise promise;

    public AuthenticationHandler(PseudoState state, Promise promise) {
        this.state = state;
        this.promise = promise;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        settle(true);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        settle(false);
    }

    private void settle(boolean value) {
        // Without this guard, a second callback after the first would resolve the same promise
        // again.
        if (state.resolved) return;
        state.resolved = true;
        promise.resolve(value);
    }
}
