// Stand-in for React Native's Arguments: makes bridge maps and arrays and converts Bundles.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;

/**
 * Makes Java-only bridge maps and arrays, and converts Bundles and maps into each other, recursing
 * into nested ones.
 */
public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value == null) {
        map.putNull(key);
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Bundle) {
        map.putMap(key, fromBundle((Bundle) value));
      } else if (value instanceof List || value instanceof Object[]) {
        List<?> list = value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value);
        map.putArray(key, (ReadableArray) JavaOnlyMap.wrap(list));
      } else {
        // Any other value, a primitive array included, is stored as its string here, while React
        // Native converts arrays and throws on unsupported types.
        map.putString(key, value.toString());
      }
    }
    return map;
  }

  public static Bundle toBundle(ReadableMap map) {
    if (map == null) return null;
    Bundle bundle = new Bundle();
    for (java.util.Map.Entry<String, Object> e : map.toHashMap().entrySet()) {
      put(bundle, e.getKey(), e.getValue());
    }
    return bundle;
  }

  @SuppressWarnings("unchecked")
  private static void put(Bundle bundle, String key, Object value) {
    if (value == null) {
      bundle.putString(key, null);
    } else if (value instanceof Boolean) {
      bundle.putBoolean(key, (Boolean) value);
    } else if (value instanceof Number) {
      bundle.putDouble(key, ((Number) value).doubleValue());
    } else if (value instanceof java.util.Map) {
      Bundle inner = new Bundle();
      for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) value).entrySet()) {
        put(inner, e.getKey(), e.getValue());
      }
      bundle.putBundle(key, inner);
    } else if (value instanceof java.util.ArrayList) {
      bundle.putSerializable(key, (java.util.ArrayList<Object>) value);
    } else {
      bundle.putString(key, value.toString());
    }
  }
}
