// Stand-in for androidx.core's IconCompat: an icon of a given type holding its object (type 1: a bitmap).
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
  public static final int TYPE_BITMAP = 1;

  public final int mType;
  public Object mObj1;

  public IconCompat(int type) {
    this.mType = type;
  }

  /** The platform icon, or null when there is no bitmap to show. */
  public Icon toIcon() {
    return mType == TYPE_BITMAP && mObj1 instanceof Bitmap ? Icon.createWithBitmap((Bitmap) mObj1) : null;
  }
}
