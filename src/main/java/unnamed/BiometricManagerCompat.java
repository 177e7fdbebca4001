package unnamed;

import android.hardware.biometrics.BiometricManager;

/** API 30 availability check for any biometric of weak class or stronger. */
public final class BiometricManagerCompat {
    private BiometricManagerCompat() {
    }

    public static int canAuthenticate(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }
}
