// Stand-in for CameraX's LifecycleCamera: a camera of the fake device with the use cases bound for
// one lifecycle owner; the camera is open while the owner is at least STARTED and has use cases.
package androidx.camera.lifecycle;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraAdapter;
import unnamed.CameraLifecycleOwner;
import unnamed.UseCase;
import unnamed.ZoomValue;

public final class LifecycleCamera {
  public final CameraLifecycleOwner owner;
  public final CameraAdapter camera;
  public final List<UseCase> useCases = new ArrayList<>();

  public LifecycleCamera(CameraLifecycleOwner owner, CameraAdapter camera) {
    this.owner = owner;
    this.camera = camera;
    owner.getLifecycle().addObserver(this::update);
  }

  public boolean isActive() {
    return camera.open && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
  }

  public void bind(UseCase... added) {
    for (UseCase useCase : added) {
      if (!useCases.contains(useCase)) useCases.add(useCase);
      useCase.camera = this;
    }
    update();
  }

  public void unbind(UseCase useCase) {
    if (!useCases.remove(useCase)) return;
    useCase.camera = null;
    useCase.onStateChanged();
    update();
  }

  private void update() {
    boolean open = !useCases.isEmpty()
        && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    if (open && camera.cameraRef.info.getZoomState().getValue() == null) {
      camera.cameraRef.info.getZoomState().setValue(new ZoomValue(camera.minZoom < 1f ? 1f : camera.minZoom, camera.minZoom, camera.maxZoom));
    }
    camera.open = open;
    for (UseCase useCase : new ArrayList<>(useCases)) useCase.onStateChanged();
  }
}
