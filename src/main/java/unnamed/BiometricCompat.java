package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

/** API 28 BiometricPrompt calls, kept apart so older devices never load them. */
public final class BiometricCompat {
    private BiometricCompat() {
    }

    /** Loads this class before the prompt is built; nothing else to prepare. */
    public static void init() {
    }

    public static BiometricPrompt.Builder newBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static BiometricPrompt.Builder setNegativeButton(BiometricPrompt.Builder builder, Executor executor,
            DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton("Отмена", executor, listener);
    }
}
