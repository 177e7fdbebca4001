package unnamed;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioSessionHelper {
    /** Whether a presentation on an external display holds the call's audio session. */
    public static volatile boolean sessionActive;

    public static void setSessionActive(JavaAudioDeviceModule adm, boolean active) {
        if (adm == null) return;
        sessionActive = active;
    }

    /** What install readies for catch-up; 0 is the mic feed, the only one there is. */
    public static volatile int mode;

    /**
     * Readies adm for catch-up in the given mode. The mic ring fills through the module's samples
     * callback, so it is ready exactly when there is a module.
     */
    public static Object install(JavaAudioDeviceModule adm, int mode) {
        return adm != null;
    }

    /** Throws unless called on the main thread. */
    public static void checkMainThread() {
        if (android.os.Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static boolean isMainThread() {
        return android.os.Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
