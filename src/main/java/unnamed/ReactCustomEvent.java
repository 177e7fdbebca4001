/*
 * A React event with three shapes, chosen by the constructor used. Kinds 0 and 1 carry a
 * caller-named event with a ready WritableMap. Kind 2 carries an InsetsState and a RectFrame and
 * is always named topInsetsChange. getEventData and getEventName switch on kind; for kind 2 the
 * payload map is rebuilt on every call.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class ReactCustomEvent extends ReactEventBase
{
    /**
     * data and name change type with kind: a WritableMap and a String for kinds 0 and 1, a
     * RectFrame and an InsetsState for kind 2. The casts in the getters rely on kind matching.
     */
    public final Object data;
    public final Object name;
    public final int kind;
    
    public ReactCustomEvent(final int surfaceId, final int viewTag, final String name, final WritableMap writableMap) {
        super(surfaceId, viewTag);
        this.kind = 1;
        // The kind 1 constructor rejects a null map with NullPointerException, while the kind 0
        // constructor accepts a null map and returns it as the event data.
        if (writableMap != null) {
            this.name = name;
            this.data = writableMap;
            return;
        }
        throw null;
    }
    
    public ReactCustomEvent(final int surfaceId, final int viewTag, final InsetsState name, final RectFrame data) {
        super(surfaceId, viewTag);
        this.kind = 2;
        if (name != null) {
            this.name = name;
            if (data != null) {
                this.data = data;
                return;
            }
            throw null;
        }
        throw null;
    }
    
    public ReactCustomEvent(final String name, final WritableMap data, final int surfaceId, final int viewTag) {
        super(surfaceId, viewTag);
        this.kind = 0;
        this.name = name;
        this.data = data;
    }
    
    @Override
    public WritableMap getEventData() {
        final int kind = this.kind;
        final Object data = this.data;
        switch (kind) {
            case 1: {
                return (WritableMap)data;
            }
            case 0: {
                return (WritableMap)data;
            }
            default: {
                final WritableMap map = Arguments.createMap();
                map.putMap("insets", FontProvider.insetsToMap((InsetsState)this.name));
                final RectFrame rectFrame = (RectFrame)data;
                if (rectFrame == null) {
                    throw null;
                }
                final WritableMap frame = Arguments.createMap();
                frame.putDouble("x", ExecutorCallback.toDouble(rectFrame.x));
                frame.putDouble("y", ExecutorCallback.toDouble(rectFrame.y));
                frame.putDouble("width", ExecutorCallback.toDouble(rectFrame.width));
                frame.putDouble("height", ExecutorCallback.toDouble(rectFrame.height));
                map.putMap("frame", frame);
                return map;
            }
        }
    }
    
    @Override
    public String getEventName() {
        switch (this.kind) {
            case 1: {
                return (String)this.name;
            }
            case 0: {
                return (String)this.name;
            }
            default: {
                return "topInsetsChange";
            }
        }
    }
}
