// Stand-in for React Native's OpenSourceMergedSoMapping: maps merged native libraries. No native
// code is loaded here, so it maps nothing.
package com.facebook.react.soloader;

public final class OpenSourceMergedSoMapping {
  public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();
}
