// Stand-in for React Native's JavaOnlyMap: a map backed by a LinkedHashMap, the form that the
// JavaScript side reads.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps entries in insertion order, turning nested maps and lists into bridge maps and arrays, and
 * other numbers into Double, as they come in.
 */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> backing = new LinkedHashMap<>();

  /** Builds a map from alternating keys and values. */
  public static JavaOnlyMap of(Object... keysAndValues) {
    JavaOnlyMap map = new JavaOnlyMap();
    // A trailing key without a value is dropped, while React Native's JavaOnlyMap throws for an
    // odd count.
    for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
      map.backing.put((String) keysAndValues[i], wrap(keysAndValues[i + 1]));
    }
    return map;
  }

  @SuppressWarnings("unchecked")
  static Object wrap(Object value) {
    if (value instanceof Map) {
      JavaOnlyMap map = new JavaOnlyMap();
      for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
        map.backing.put(e.getKey(), wrap(e.getValue()));
      }
      return map;
    }
    if (value instanceof List) {
      JavaOnlyArray array = new JavaOnlyArray();
      for (Object o : (List<Object>) value) array.add(wrap(o));
      return array;
    }
    if (value instanceof Number && !(value instanceof Double)) {
      return ((Number) value).doubleValue();
    }
    return value;
  }

  @Override public boolean hasKey(String name) { return backing.containsKey(name); }
  @Override public boolean isNull(String name) { return backing.get(name) == null; }
  @Override public boolean getBoolean(String name) { return (Boolean) required(name); }
  @Override public double getDouble(String name) { return ((Number) required(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) required(name)).intValue(); }
  @Override public String getString(String name) { return (String) backing.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) backing.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) backing.get(name); }

  @Override
  public ReadableType getType(String name) {
    return JavaOnlyArray.typeOf(backing.get(name));
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> out = new HashMap<>();
    for (Map.Entry<String, Object> e : backing.entrySet()) {
      out.put(e.getKey(), JavaOnlyArray.unwrap(e.getValue()));
    }
    return out;
  }

  /**
   * getBoolean, getDouble and getInt throw NoSuchKeyException for a missing or null key here,
   * while React Native casts the null and fails with NullPointerException.
   */
  private Object required(String name) {
    Object value = backing.get(name);
    if (value == null) throw new NoSuchKeyException(name);
    return value;
  }

  @Override public void putNull(String key) { backing.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { backing.put(key, value); }
  @Override public void putDouble(String key, double value) { backing.put(key, value); }
  @Override public void putInt(String key, int value) { backing.put(key, (double) value); }
  @Override public void putLong(String key, long value) { backing.put(key, (double) value); }
  @Override public void putString(String key, String value) { backing.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { backing.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { backing.put(key, value); }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && ((JavaOnlyMap) o).backing.equals(backing); }
  @Override public int hashCode() { return backing.hashCode(); }
  @Override public String toString() { return backing.toString(); }
}
