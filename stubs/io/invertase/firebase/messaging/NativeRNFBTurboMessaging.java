// Stand-in for React Native Firebase's Messaging native module; the app only registers it.
package io.invertase.firebase.messaging;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NativeRNFBTurboMessaging extends ReactContextBaseJavaModule {
  public NativeRNFBTurboMessaging(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeRNFBTurboMessaging";
  }
}
