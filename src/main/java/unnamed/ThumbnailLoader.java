package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ThumbnailLoader {
    /** Foreground start of the incoming-call notification (id 379409) as a phone call. */
    public static void startForegroundCompat(Service service, Notification notification) {
        service.startForeground(379409, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
    }

    /** A render node for an offscreen drawing (API 29+). */
    public static android.graphics.RenderNode newRenderNode() {
        return new android.graphics.RenderNode("blur");
    }

    /** Places the node at 0,0 with the given size. */
    public static void setNodeSize(android.graphics.RenderNode node, int width, int height) {
        node.setPosition(0, 0, width, height);
    }
}
