// Stand-in for SoLoader: loads native libraries. The stand-ins are pure Java, so init only checks
// that it has a context to load for.
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

import java.io.IOException;

public class SoLoader {
  public static OpenSourceMergedSoMapping externalSoMapping;

  public static synchronized void init(Context ctx, int flags) throws IOException {
    if (ctx == null) throw new IOException("No context to load libraries for");
  }
}
