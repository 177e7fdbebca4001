// Stand-in for react-native-screens' ScreenFragment: the fragment that hosts one Screen.
package com.swmansion.rnscreens;

public class ScreenFragment implements ScreenFragmentWrapper {
  private final Screen screen;

  public ScreenFragment(Screen screen) {
    this.screen = screen;
  }

  /** The hosted screen. */
  public Screen getScreen() {
    return screen;
  }
}
