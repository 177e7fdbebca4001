package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the camera view does with a LiveData value: kind 0 takes the preview's stream state and
 * sends onReady when it streams; kind 1 takes the camera's zoom state and sends onZoomRange
 * {min, max} when the range differs from the one last sent.
 */
public final class LifecycleCallback implements Function1<Object, Object> {
    private final CameraPreviewView view;
    private final int kind;

    public LifecycleCallback(CameraPreviewView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 0) {
            // The same onReady rule as every stream view's.
            return new LambdaDispatcher(23, view).invoke(value);
        }
        ZoomValue zoom = (ZoomValue) value;
        Float min = zoom.getMinZoomRatio();
        Float max = zoom.getMaxZoomRatio();
        if (!min.equals(view.zoomRatio.getFirst()) || !max.equals(view.zoomRatio.getSecond())) {
            view.zoomRatio = new Pair(min, max);
            WritableMap event = Arguments.createMap();
            event.putDouble("min", min);
            event.putDouble("max", max);
            ExecutorCallback.sendEvent(view, "onZoomRange", event);
        }
        return Unit.INSTANCE;
    }
}
