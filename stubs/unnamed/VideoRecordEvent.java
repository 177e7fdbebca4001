// Stand-in for CameraX's VideoRecordEvent: Start, or Finalize with an error code (0 = none).
package unnamed;

import java.io.File;

/**
 * Folds CameraX's separate Start and Finalize event subclasses into one class, told apart by
 * finalized.
 */
public final class VideoRecordEvent {
  public static final int ERROR_NONE = 0;
  public static final int ERROR_FILE_SIZE_LIMIT_REACHED = 2;
  public static final int ERROR_SOURCE_INACTIVE = 4;
  public static final int ERROR_ENCODING_FAILED = 6;
  public static final int ERROR_NO_VALID_DATA = 8;
  public static final int ERROR_DURATION_LIMIT_REACHED = 9;

  public final boolean finalized;
  public final File file;
  public final long recordedDurationMs;
  public final int error;
  public final Throwable cause;

  public VideoRecordEvent(boolean finalized, File file, long recordedDurationMs, int error, Throwable cause) {
    this.finalized = finalized;
    this.file = file;
    this.recordedDurationMs = recordedDurationMs;
    this.error = error;
    this.cause = cause;
  }
}
