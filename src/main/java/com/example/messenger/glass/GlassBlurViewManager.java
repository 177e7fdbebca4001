/*
 * Registers a native view named "GlassBlurView" backed by BlurView and forwards its props to the
 * view's setters. Radii are passed on as dp values, with declared defaults of 24 for blurRadius
 * and 0 for cornerRadius. The two color props are nullable Integers rather than ints, so an unset
 * color arrives as null and can be handled.
 */
package com.example.messenger.glass;

import android.graphics.Color;

import com.facebook.react.uimanager.SimpleViewManager;

import unnamed.ThemedContext;
import unnamed.BlurView;
import unnamed.ReactPropAnnotation;

public final class GlassBlurViewManager extends SimpleViewManager<BlurView> {

  @Override
  public String getName() {
    return "GlassBlurView";
  }

  @Override
  public BlurView createViewInstance(ThemedContext reactContext) {
    return new BlurView(reactContext);
  }

  @ReactPropAnnotation(name = "targetId")
  public void setTargetId(BlurView view, String targetId) {
    view.setTargetId(targetId);
  }

  @ReactPropAnnotation(defaultFloat = 24.0F, name = "blurRadius")
  public void setBlurRadius(BlurView view, float radius) {
    // The value is passed through unchanged; the setter takes it as dp, not pixels.
    view.setBlurRadiusDp(radius);
  }

  @ReactPropAnnotation(customType = "Color", name = "overlayColor")
  public void setOverlayColor(BlurView view, Integer color) {
    // A null color from an unset or cleared prop is passed as fully transparent.
    view.setOverlayColor(color != null ? color.intValue() : Color.TRANSPARENT);
  }

  @ReactPropAnnotation(customType = "Color", name = "fallbackColor")
  public void setFallbackColor(BlurView view, Integer color) {
    // The same null-to-transparent rule as overlayColor applies here.
    view.setFallbackColor(color != null ? color.intValue() : Color.TRANSPARENT);
  }

  @ReactPropAnnotation(defaultFloat = 0.0F, name = "cornerRadius")
  public void setCornerRadius(BlurView view, float dp) {
    view.setCornerRadiusDp(dp);
  }

  @ReactPropAnnotation(defaultBoolean = false, name = "liquid")
  public void setLiquid(BlurView view, boolean liquid) {
    // liquid defaults to false when the prop is absent.
    view.setLiquid(liquid);
  }
}
