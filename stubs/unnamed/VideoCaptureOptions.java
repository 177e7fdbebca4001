// Stand-in for CameraX's ImageOutputConfig option keys that the capture use cases share.
package unnamed;

public final class VideoCaptureOptions {
  public static final String TARGET_ROTATION = "camerax.core.imageOutput.targetRotation";
}
