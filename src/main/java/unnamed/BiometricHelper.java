package unnamed;

import android.hardware.biometrics.BiometricPrompt;

/** API 29 prompt options: no extra confirmation tap after a passive (face) match. */
public final class BiometricHelper {
    private BiometricHelper() {
    }

    public static void configure(BiometricPrompt.Builder builder) {
        builder.setConfirmationRequired(false);
    }
}
