// Stand-in for react-native-screens' StackHeaderToolbarFieldUpdate: a new icon for a toolbar field.
package com.swmansion.rnscreens.gamma.stack.header.toolbar;

import android.graphics.drawable.Drawable;

public class StackHeaderToolbarFieldUpdate {
  public static final Companion Companion = new Companion();

  public final Drawable icon;

  private StackHeaderToolbarFieldUpdate(Drawable icon) {
    this.icon = icon;
  }

  public static final class Companion {
    /** An update that sets the field's icon. */
    public StackHeaderToolbarFieldUpdate withIcon(Drawable icon) {
      return new StackHeaderToolbarFieldUpdate(icon);
    }
  }
}
