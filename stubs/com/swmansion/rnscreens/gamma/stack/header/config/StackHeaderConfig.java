// Stand-in for react-native-screens' StackHeaderConfig: the header's icons and toolbar menu.
package com.swmansion.rnscreens.gamma.stack.header.config;

import android.graphics.drawable.Drawable;

import com.swmansion.rnscreens.gamma.stack.header.toolbar.StackHeaderToolbarMenuConfig;

import java.util.Collections;
import java.util.Map;


public class StackHeaderConfig {
  /** Toolbar icons by item key. */
  public Map toolbarIcons = Collections.emptyMap();
  /** True while updates are batched: updateHeader() is left to the end of the batch. */
  public boolean batchingUpdates;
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
  public void updateHeader() {
    updates++;
  }
}
