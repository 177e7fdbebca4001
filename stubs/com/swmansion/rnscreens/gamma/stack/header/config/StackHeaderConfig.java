// Stand-in for react-native-screens' StackHeaderConfig: the header's icons and toolbar menu.
package com.swmansion.rnscreens.gamma.stack.header.config;

import android.graphics.drawable.Drawable;

import com.swmansion.rnscreens.gamma.stack.header.toolbar.StackHeaderToolbarMenuConfig;

import java.util.Collections;
import java.util.Map;

import unnamed.HeaderProperty;

public class StackHeaderConfig {
  public static final HeaderProperty[] F0 = new HeaderProperty[0];

  /** Toolbar icons by item key. */
  public Map w0 = Collections.emptyMap();
  /** True while updates are batched: k() is left to the end of the batch. */
  public boolean E0;
  public Drawable backButtonIcon;
  public int updates;
  private StackHeaderToolbarMenuConfig toolbarMenu;

  public StackHeaderToolbarMenuConfig getToolbarMenu() {
    return toolbarMenu;
  }

  public void setToolbarMenu$react_native_screens_release(StackHeaderToolbarMenuConfig menu) {
    this.toolbarMenu = menu;
  }

  public void setBackButtonIcon$react_native_screens_release(Drawable icon) {
    this.backButtonIcon = icon;
  }

  /** Applies the changed configuration to the header. */
  public void k() {
    updates++;
  }
}
