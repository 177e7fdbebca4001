package unnamed;

import com.facebook.react.bridge.WritableMap;

/** An event from a native view to JavaScript. */
public abstract class ReactEventBase {
    public final int surfaceId;
    public final int viewTag;

    public ReactEventBase(int surfaceId, int viewTag) {
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
    }

    public abstract String getEventName();

    public abstract WritableMap getEventData();
}
