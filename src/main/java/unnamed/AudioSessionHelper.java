package unnamed;

import com.facebook.react.bridge.UiThreadUtil;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioSessionHelper {
    /**
     * A presentation on an external display takes or gives back the call's audio session; the
     * Java audio device module keeps none of its own, so there is nothing to hand over.
     */
    public static void setSessionActive(JavaAudioDeviceModule adm, boolean active) {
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
        if (!isMainThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static boolean isMainThread() {
        return UiThreadUtil.isOnUiThread();
    }
}
