// Stand-in for React Native Firebase's App native module; the app only registers it.
package io.invertase.firebase.app;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NativeRNFBTurboApp extends ReactContextBaseJavaModule {
  public NativeRNFBTurboApp(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeRNFBTurboApp";
  }
}
