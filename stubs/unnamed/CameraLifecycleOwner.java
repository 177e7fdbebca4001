// Stand-in for androidx.lifecycle's LifecycleOwner.
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface CameraLifecycleOwner {
  Lifecycle getLifecycle();
}
