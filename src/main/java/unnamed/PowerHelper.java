package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from a notification action until the service that handles it has run:
 * one partial wake lock, released by the service when it is destroyed, or after a minute.
 */
public final class PowerHelper {
    private static PowerManager.WakeLock wakeLock;

    private PowerHelper() {
    }

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "messenger:notifyAction");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(60_000L);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }
}
