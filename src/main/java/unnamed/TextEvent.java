/*
 * Builds a text-change event for one view: the constructor stores the new text and counter, and
 * getEventData packs them with the view tag into the map sent under topChange.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/** A text field's new text, sent to JavaScript as "topChange". */
public final class TextEvent extends ReactEventBase {
    public final String text;
    public final int eventCount;

    public TextEvent(String text, int surfaceId, int viewTag, int eventCount) {
        super(surfaceId, viewTag);
        this.text = text;
        this.eventCount = eventCount;
    }

    @Override
    public String getEventName() {
        return "topChange";
    }

    @Override
    public WritableMap getEventData() {
        // A new map is built on each call, so no payload is shared between calls.
        WritableMap map = Arguments.createMap();
        map.putString("text", text);
        map.putInt("eventCount", eventCount);
        map.putInt("target", viewTag);
        return map;
    }
}
