package unnamed;

import com.facebook.react.runtime.ReactInstance;

/**
 * Holds final references; case 16 of LambdaDispatcher reads reactContext and asyncAddUIManager from a
 * task result.
 */
public final class ReactInstanceBundle {

  public final ReactInstance reactInstance;
  public final HostReactContext reactContext;
  public final boolean asyncAddUIManager;

  public ReactInstanceBundle(ReactInstance reactInstance, HostReactContext reactContext, boolean asyncAddUIManager) {
    this.reactInstance = reactInstance;
    this.reactContext = reactContext;
    this.asyncAddUIManager = asyncAddUIManager;
  }
}
