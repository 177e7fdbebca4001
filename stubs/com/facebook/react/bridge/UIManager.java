// Stand-in for React Native's UIManager: finds the native view that a React tag names.
package com.facebook.react.bridge;

import android.view.View;

public interface UIManager {
  /** The view whose tag (its view id) is reactTag; IllegalArgumentException when there is none. */
  View resolveView(int reactTag);
}
