// Stand-in for react-native-screens' sheet animation coordinator: it animates one sheet view.
package com.swmansion.rnscreens.bottomsheet;

import android.view.View;

public class SheetAnimationCoordinator {
  private final View sheet;

  public SheetAnimationCoordinator(View sheet) {
    this.sheet = sheet;
  }

  /** The animated sheet. */
  public View getSheet() {
    return sheet;
  }
}
