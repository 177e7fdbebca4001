// Stand-in for React Native's ReactApplication: an Application that owns a ReactHost.
package com.facebook.react;

public interface ReactApplication {
  ReactHost getReactHost();
}
