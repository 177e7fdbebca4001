// Stand-in for react-native-screens' IconResolution: an icon that stayed or was resolved anew.
package com.swmansion.rnscreens.gamma.helpers;

import android.graphics.drawable.Drawable;

public abstract class IconResolution {
  public static final class Unchanged extends IconResolution {
    public static final Unchanged INSTANCE = new Unchanged();

    private Unchanged() {
    }
  }

  public static final class Resolved extends IconResolution {
    public final Drawable drawable;

    public Resolved(Drawable drawable) {
      this.drawable = drawable;
    }
  }
}
