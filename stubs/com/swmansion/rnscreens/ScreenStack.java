// Stand-in for react-native-screens' ScreenStack: the stack's screens, bottom first.
package com.swmansion.rnscreens;

import java.util.ArrayList;
import java.util.List;

public class ScreenStack {
  public final List<ScreenFragmentWrapper> stack = new ArrayList<>();
}
