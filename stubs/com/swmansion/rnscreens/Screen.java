// Stand-in for react-native-screens' Screen: one screen view and its activity state.
package com.swmansion.rnscreens;

import android.content.Context;
import android.widget.FrameLayout;

public class Screen extends FrameLayout {
  public enum ActivityState { INACTIVE, TRANSITIONING_OR_BELOW_TOP, ON_TOP }

  public ActivityState activityState = ActivityState.INACTIVE;

  public Screen(Context context) {
    super(context);
  }

  public ActivityState getActivityState() {
    return activityState;
  }
}
