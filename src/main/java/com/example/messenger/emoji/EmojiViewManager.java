/*
 * Registers a native view named "EmojiView" that creates one GlyphView per instance and forwards
 * each prop to the matching GlyphView setter. Null strings for anim and mode are replaced with
 * "none" and "once". inline, delayMs and playToken have declared defaults of false, 0 and 0.
 */
package com.example.messenger.emoji;

import com.facebook.react.uimanager.SimpleViewManager;

import unnamed.ThemedContext;
import unnamed.GlyphView;
import unnamed.ReactPropAnnotation;

public final class EmojiViewManager extends SimpleViewManager<GlyphView> {
  @Override
  public String getName() {
    return "EmojiView";
  }

  @Override
  public GlyphView createViewInstance(ThemedContext reactContext) {
    return new GlyphView(reactContext);
  }

  @ReactPropAnnotation(name = "emojiKey")
  public void setEmojiKey(GlyphView view, String key) {
    view.setKey(key);
  }

  @ReactPropAnnotation(name = "glyph")
  public void setGlyph(GlyphView view, String glyph) {
    view.setGlyph(glyph);
  }

  @ReactPropAnnotation(defaultBoolean = false, name = "inline")
  public void setInline(GlyphView view, boolean inline) {
    view.setInline(inline);
  }

  @ReactPropAnnotation(name = "anim")
  public void setAnim(GlyphView view, String anim) {
    // A null anim, for example from a cleared prop, reaches the view as "none" rather than null.
    view.setAnim(anim != null ? anim : "none");
  }

  @ReactPropAnnotation(defaultInt = 0, name = "delayMs")
  public void setDelayMs(GlyphView view, int delayMs) {
    view.setDelayMs(delayMs);
  }

  @ReactPropAnnotation(defaultInt = 0, name = "playToken")
  public void setPlayToken(GlyphView view, int token) {
    view.setPlayToken(token);
  }

  @ReactPropAnnotation(name = "mode")
  public void setMode(GlyphView view, String mode) {
    // The same substitution applies to mode, with "once" as the value.
    view.setMode(mode != null ? mode : "once");
  }
}
