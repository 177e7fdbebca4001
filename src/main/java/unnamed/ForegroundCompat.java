package unnamed;

import android.app.Notification;
import android.app.Service;

/** Foreground start of the ongoing-call bar (notification id 379410). */
public final class ForegroundCompat {
    public static void startWithType(Service service, Notification notification, int type) {
        service.startForeground(379410, notification, type);
    }

    public static void startDefault(Service service, Notification notification) {
        service.startForeground(379410, notification);
    }

    /** The MediaStore Downloads collection on the primary volume (API 29+). */
    public static android.net.Uri externalUri() {
        return android.provider.MediaStore.Downloads.getContentUri("external_primary");
    }

    /** Foreground start of the live-location notification (id 19535) as location work (API 29+). */
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(19535, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
