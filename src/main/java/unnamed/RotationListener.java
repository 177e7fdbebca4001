/*
 * Converts sensor degrees into Surface rotation constants and pushes each change to
 * CameraPreviewView. A change updates targetRotation, updates imageCapture's target rotation when
 * one exists, and sends onOrientation. Readings that land in the same quadrant as before do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Follows how the device is held: the camera view's target rotation, its photo rotation, and
 * onOrientation {rotation: 0, 90, 180 or 270} when the rotation changes.
 */
public final class RotationListener extends OrientationEventListener {
    private final CameraPreviewView view;

    public RotationListener(Context context, CameraPreviewView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation;
        // The quadrants are centred on 90, 180 and 270 and map inversely. For example, degrees 100
        // gives ROTATION_270, while 315 to 359 and 0 to 44 give ROTATION_0.
        if (degrees >= 45 && degrees < 135) {
            rotation = Surface.ROTATION_270;
        } else if (degrees >= 135 && degrees < 225) {
            rotation = Surface.ROTATION_180;
        } else if (degrees >= 225 && degrees < 315) {
            rotation = Surface.ROTATION_90;
        } else {
            rotation = Surface.ROTATION_0;
        }
        if (rotation == view.targetRotation) {
            return;
        }
        view.targetRotation = rotation;
        if (view.imageCapture != null) {
            view.imageCapture.setTargetRotation(rotation);
        }
        WritableMap event = Arguments.createMap();
        // The Surface constants run 0 to 3, so multiplying by 90 sends degrees; ROTATION_270 (3)
        // is sent as 270.
        event.putInt("rotation", rotation * 90);
        ExecutorCallback.sendEvent(view, "onOrientation", event);
    }
}
