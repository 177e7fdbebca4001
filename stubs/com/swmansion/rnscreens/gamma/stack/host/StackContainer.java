// Stand-in for react-native-screens' StackContainer: a screen stack that follows back stack changes.
package com.swmansion.rnscreens.gamma.stack.host;

public class StackContainer {
}
