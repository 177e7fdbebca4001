// Stand-in for GMS's Status: the outcome of an API call (code, message, resolution).
package com.google.android.gms.common.api;

public class Status {
  /** The wait for a result timed out (15). */
  public static final Status c0 = new Status(15, null, null);
  /** The wait for a result was interrupted (14). */
  public static final Status a0 = new Status(14, null, null);

  public final int V;
  public final String W;
  public final Object X;

  public Status(int statusCode, String statusMessage, Object resolution) {
    this.V = statusCode;
    this.W = statusMessage;
    this.X = resolution;
  }
}
