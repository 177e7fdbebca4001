// Stand-in for React Native's ThemedReactContext: the context that view managers build views in.
package unnamed;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedContext extends ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
    this.reactApplicationContext = reactApplicationContext;
  }

  public ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  @Override
  public android.app.Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }

  @Override
  public void emitDeviceEvent(String eventName, Object data) {
    reactApplicationContext.emitDeviceEvent(eventName, data);
  }

  @Override
  public <T> T getNativeModule(Class<T> moduleClass) {
    return reactApplicationContext.getNativeModule(moduleClass);
  }
}
