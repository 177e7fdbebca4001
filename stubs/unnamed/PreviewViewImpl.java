// Stand-in for CameraX's PreviewView: shows the camera preview on a TextureView (COMPATIBLE) or a
// SurfaceView (PERFORMANCE) and reports whether frames are streaming.
package unnamed;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;

public class PreviewViewImpl extends FrameLayout {
  private final LiveData streamState = new LiveData();
  public PreviewScaleType scaleType = PreviewScaleType.FILL_CENTER;
  public ImplementationMode implementationMode;

  public PreviewViewImpl(Context context) {
    super(context);
    setImplementationMode(ImplementationMode.PERFORMANCE);
  }

  public void setScaleType(PreviewScaleType scaleType) {
    this.scaleType = scaleType;
  }

  public void setImplementationMode(ImplementationMode mode) {
    if (mode == implementationMode) return;
    implementationMode = mode;
    removeAllViews();
    // CameraX's PreviewView makes this view only on a surface request, and may use a TextureView
    // under PERFORMANCE.
    View surface = mode == ImplementationMode.PERFORMANCE
        ? new SurfaceView(getContext()) : new TextureView(getContext());
    addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public LiveData getPreviewStreamState() {
    return streamState;
  }

  public PreviewUseCase.SurfaceProvider getSurfaceProvider() {
    return state -> streamState.postValue(state);
  }
}
