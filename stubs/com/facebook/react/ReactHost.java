// Stand-in for React Native's ReactHost: the object that runs the app's JavaScript and holds its
// native modules.
package com.facebook.react;

public interface ReactHost {}
