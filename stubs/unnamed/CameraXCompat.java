// Stand-in for CameraX's ProcessCameraProvider.getInstance: the fake device's provider.
package unnamed;

import android.content.Context;

public final class CameraXCompat {
  public static ListenableFuture getProviderFuture(Context context) {
    return new ListenableFuture(CameraBinder.instance);
  }

  /** A task already finished with result. */
  public static TaskHandle forResult(Object result) {
    return new TaskHandle(result);
  }

  /** The future of resolver's work: resolver settles it through its completer. */
  public static AdapterFuture toFuture(ConfigureResolver resolver) {
    CompleterFuture completer = new CompleterFuture();
    AdapterFuture future = new AdapterFuture(completer);
    completer.future = future;
    completer.tag = resolver.getClass();
    try {
      completer.tag = resolver.attachCompleter(completer);
    } catch (Exception e) {
      future.setException(e);
    }
    return future;
  }
}
