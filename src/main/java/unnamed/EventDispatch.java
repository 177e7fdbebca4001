package unnamed;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

/** Sends a view event through the context's event dispatcher. */
public final class EventDispatch {
    private EventDispatch() {
    }

    public static void dispatch(ReactContext context, ReactEventBase event) {
        new EventDispatcher(context).dispatchEvent(event);
    }
}
