// Stand-in for react-native-screens' ScreenFragmentWrapper: what a screen stack holds per screen.
package com.swmansion.rnscreens;

public interface ScreenFragmentWrapper {
}
