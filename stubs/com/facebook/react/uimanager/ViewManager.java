// Stand-in for React Native's ViewManager: creates a native view for a JavaScript component, sets
// its props through the @ReactPropAnnotation setters, and runs its commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import unnamed.ReactPropAnnotation;
import unnamed.ThemedContext;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedContext reactContext);

  /** Creates a view the way React Native's UI manager does. */
  public T createView(ThemedContext reactContext) {
    // Only calls createViewInstance; React Native's createView also attaches event emitters and
    // applies the initial props and state.
    return createViewInstance(reactContext);
  }

  public void onDropViewInstance(T view) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T view, String commandId, ReadableArray args) {}

  /** Sets one prop; a null value gives the setter the default that its annotation names. */
  public void updateProperty(T view, String propName, Object value) {
    for (Method method : getClass().getMethods()) {
      ReactPropAnnotation prop = method.getAnnotation(ReactPropAnnotation.class);
      if (prop == null || !prop.name().equals(propName)) continue;
      Class<?> type = method.getParameterTypes()[1];
      try {
        method.invoke(this, view, convert(type, prop, value));
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        throw new IllegalStateException(cause);
      }
      return;
    }
    throw new IllegalArgumentException(getName() + " has no prop " + propName);
  }

  private static Object convert(Class<?> type, ReactPropAnnotation prop, Object value) {
    if (type == boolean.class) return value == null ? prop.defaultBoolean() : (Boolean) value;
    if (type == int.class) return value == null ? prop.defaultInt() : ((Number) value).intValue();
    if (type == float.class) return value == null ? prop.defaultFloat() : ((Number) value).floatValue();
    if (type == double.class) return value == null ? prop.defaultDouble() : ((Number) value).doubleValue();
    if (type == Integer.class) return value == null ? null : ((Number) value).intValue();
    if (type == Float.class) return value == null ? null : ((Number) value).floatValue();
    if (type == Double.class) return value == null ? null : ((Number) value).doubleValue();
    if (type == ReadableMap.class || type == ReadableArray.class || type == String.class
        || type == Boolean.class || type == Object.class) {
      return value;
    }
    throw new IllegalArgumentException("Unsupported prop type " + type);
  }
}
