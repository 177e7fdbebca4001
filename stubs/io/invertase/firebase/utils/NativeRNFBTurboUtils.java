// Stand-in for React Native Firebase's Utils native module; the app only registers it.
package io.invertase.firebase.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NativeRNFBTurboUtils extends ReactContextBaseJavaModule {
  public NativeRNFBTurboUtils(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeRNFBTurboUtils";
  }
}
