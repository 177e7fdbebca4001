// Stand-in for React Native's feature-flag interop: keeps the override that the app chose.
package com.facebook.react.internal.featureflags;

public class ReactNativeFeatureFlagsCxxInterop {
  public static volatile Object overrides;

  public static void override(Object provider) {
    overrides = provider;
  }
}
