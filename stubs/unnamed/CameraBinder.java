// Stand-in for CameraX's ProcessCameraProvider on a fake device with a back camera (zoom 0.5..30)
// and a front camera (zoom 1..4). A device without video support refuses a bind with a video
// capture, as a camera without a fitting stream combination does.
package unnamed;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public final class CameraBinder {
  public static CameraBinder instance = new CameraBinder();

  public final CameraAdapter back = new CameraAdapter(false, 0.5f, 30f);
  public final CameraAdapter front = new CameraAdapter(true, 1f, 4f);
  public boolean videoSupported = true;
  private final List<LifecycleCamera> cameras = new ArrayList<>();

  public LifecycleCamera bind(CameraLifecycleOwner owner, CameraModeSelector selector, UseCase... useCases) {
    LiveData.assertMainThread("bindToLifecycle");
    CameraAdapter device = selector.front ? front : back;
    LifecycleCamera camera = null;
    for (LifecycleCamera c : cameras) {
      if (c.owner == owner && c.camera == device) camera = c;
    }
    for (UseCase useCase : useCases) {
      if (useCase.camera != null && useCase.camera != camera) {
        throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
      }
      if (useCase instanceof VideoCaptureUseCase && !videoSupported) {
        throw new IllegalArgumentException("No supported surface combination is found for camera device");
      }
    }
    if (camera == null) {
      camera = new LifecycleCamera(owner, device);
      cameras.add(camera);
    }
    camera.bind(useCases);
    return camera;
  }

  public void unbind(UseCase... useCases) {
    LiveData.assertMainThread("unbind");
    for (UseCase useCase : useCases) {
      if (useCase.camera != null) useCase.camera.unbind(useCase);
    }
  }
}
