// Stand-in for React Native's ColorPropConverter: turns a JavaScript colour value into an ARGB int.
package com.facebook.react.bridge;

import android.content.Context;

public class ColorPropConverter {
  /** A number is the colour itself; a map names resource colours under "semantic". */
  public static Integer getColor(Object value, Context context) {
    if (value == null) {
      return null;
    }
    if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    if (value instanceof ReadableMap && ((ReadableMap) value).hasKey("semantic")) {
      ReadableArray names = ((ReadableMap) value).getArray("semantic");
      for (int i = 0; i < names.size(); i++) {
        String name = names.getString(i);
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id == 0) {
          id = context.getResources().getIdentifier(name, "color", "android");
        }
        if (id != 0) {
          return context.getColor(id);
        }
      }
    }
    throw new IllegalArgumentException("ColorValue: the value must be a number or Object: " + value);
  }
}
