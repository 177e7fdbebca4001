// Stand-in for CameraX's UseCase: bound to at most one camera, active while that camera is open.
package unnamed;

import androidx.camera.lifecycle.LifecycleCamera;

public abstract class UseCase {
  public final MutableConfig config;
  public LifecycleCamera camera;
  public int targetRotation;

  protected UseCase(MutableConfig config) {
    this.config = config;
    this.targetRotation = (Integer) config.retrieveOption(VideoCaptureOptions.TARGET_ROTATION, 0);
  }

  public boolean isActive() {
    return camera != null && camera.isActive();
  }

  /** Called by the camera when it opens or closes, or when this use case is bound or unbound. */
  public void onStateChanged() {}
}
