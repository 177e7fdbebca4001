// Stand-in for material's BottomSheetBehavior: a bottom sheet's state and background.
package com.google.android.material.bottomsheet;

import android.view.View;

import unnamed.SheetShapeDrawable;

public class BottomSheetBehavior {
  public static final int STATE_EXPANDED = 3;
  public static final int STATE_COLLAPSED = 4;
  public static final int STATE_HIDDEN = 5;

  public SheetShapeDrawable shapeDrawable;
  public int state = STATE_COLLAPSED;
  public int peekHeight;

  /** Settles the sheet: moves child to the top that state gives it and records the state. */
  public void startSettling(int state, View child, boolean released) {
    View parent = (View) child.getParent();
    int parentHeight = parent != null ? parent.getHeight() : child.getBottom();
    int top = state == STATE_EXPANDED ? 0 : state == STATE_HIDDEN ? parentHeight : parentHeight - peekHeight;
    child.offsetTopAndBottom(top - child.getTop());
    this.state = state;
  }
}
