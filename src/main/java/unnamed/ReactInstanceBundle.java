package unnamed;

import com.facebook.react.runtime.ReactInstance;

/**
 * Holds final references; case 16 of LambdaDispatcher reads listener and asyncAddUIManager from a
 * task result.
 */
public final class ReactInstanceBundle {

  public final ReactInstance reactInstance;
  public final HostReactContext listener;
  public final boolean asyncAddUIManager;

  public ReactInstanceBundle(ReactInstance reactInstance, HostReactContext listener, boolean asyncAddUIManager) {
    this.reactInstance = reactInstance;
    this.listener = listener;
    this.asyncAddUIManager = asyncAddUIManager;
  }
}
