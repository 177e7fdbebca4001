// Stand-in for React Native's NativeAnimatedModule: its tag-set-to-array step.
package com.facebook.react.animated;

import com.facebook.react.bridge.ReadableArrayBuilder;

import java.util.HashSet;

import kotlin.Unit;

public class NativeAnimatedModule {
  /** Adds every view tag of the set to the array being built. */
  public static Object pushViewTags(HashSet tags, ReadableArrayBuilder builder) {
    for (Object tag : tags) {
      builder.add(((Number) tag).intValue());
    }
    return Unit.INSTANCE;
  }
}
