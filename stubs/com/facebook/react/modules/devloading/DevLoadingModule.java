// Stand-in for React Native's DevLoadingModule: the development "loading" banner.
package com.facebook.react.modules.devloading;

public class DevLoadingModule {
  public String message;
  public Double color;
  public Double backgroundColor;
  public boolean dismissButton;

  /** Shows the banner with message and colours. */
  public static void showMessage(DevLoadingModule module, String message, Double color, Double backgroundColor,
      Boolean dismissButton) {
    module.message = message;
    module.color = color;
    module.backgroundColor = backgroundColor;
    module.dismissButton = Boolean.TRUE.equals(dismissButton);
  }
}
