/*
 * Registers a native view named "GalleryThumbView" whose only prop, uri, is forwarded to the view.
 */
package com.example.messenger.media;

import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;

import unnamed.ThemedContext;
import unnamed.ReactPropAnnotation;
import unnamed.GalleryThumbView;

public final class GalleryThumbViewManager extends SimpleViewManager<GalleryThumbView> {
  @Override
  public String getName() {
    return "GalleryThumbView";
  }

  @Override
  public GalleryThumbView createViewInstance(ThemedContext reactContext) {
    GalleryThumbView v = new GalleryThumbView(reactContext);
    // CENTER_CROP is set once at creation, so images fill the thumbnail and any overflow is
    // cropped rather than letterboxed.
    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
    return v;
  }

  @ReactPropAnnotation(name = "uri")
  public void setUri(GalleryThumbView view, String uri) {
    view.setUri(uri);
  }
}
