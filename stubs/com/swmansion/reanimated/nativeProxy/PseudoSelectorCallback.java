// Stand-in for reanimated's pseudo-selector callback: told when a view enters or leaves a state.
package com.swmansion.reanimated.nativeProxy;

import android.view.View;

import unnamed.PseudoState;

public interface PseudoSelectorCallback {
  void onPseudoStateChanged(View view, PseudoState state, boolean active);
}
