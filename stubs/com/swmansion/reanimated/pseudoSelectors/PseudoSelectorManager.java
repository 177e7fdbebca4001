// Stand-in for reanimated's PseudoSelectorManager: applies the :focus pseudo-selector.
package com.swmansion.reanimated.pseudoSelectors;

import android.view.View;

import com.swmansion.reanimated.nativeProxy.PseudoSelectorCallback;

import kotlin.jvm.functions.Function1;
import unnamed.PseudoState;

public class PseudoSelectorManager {
  public final Function1 tracked;
  public final PseudoState state;
  public final PseudoSelectorCallback callback;

  public PseudoSelectorManager(Function1 tracked, PseudoState state, PseudoSelectorCallback callback) {
    this.tracked = tracked;
    this.state = state;
    this.callback = callback;
  }

  /** A focus change: the tracked view that lost focus leaves the state, the one that gained it enters. */
  public static void applyFocusChange(Function1 tracked, PseudoState state, PseudoSelectorCallback callback, View oldFocus, View newFocus) {
    if (oldFocus != null && Boolean.TRUE.equals(tracked.invoke(oldFocus))) {
      callback.onPseudoStateChanged(oldFocus, state, false);
    }
    if (newFocus != null && Boolean.TRUE.equals(tracked.invoke(newFocus))) {
      callback.onPseudoStateChanged(newFocus, state, true);
    }
  }

  public static void onGlobalFocusChanged(PseudoSelectorManager manager, View oldFocus, View newFocus) {
    applyFocusChange(manager.tracked, manager.state, manager.callback, oldFocus, newFocus);
  }
}
