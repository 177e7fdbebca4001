// Stand-in for GMS's Status: the outcome of an API call (code, message, resolution).
package com.google.android.gms.common.api;

public class Status {
  /** The wait for a result timed out (15). */
  public static final Status RESULT_TIMEOUT = new Status(15, null, null);
  /** The wait for a result was interrupted (14). */
  public static final Status RESULT_INTERRUPTED = new Status(14, null, null);

  public final int statusCode;
  public final String statusMessage;
  public final Object resolution;

  public Status(int statusCode, String statusMessage, Object resolution) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
    this.resolution = resolution;
  }
}
