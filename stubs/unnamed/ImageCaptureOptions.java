// Stand-in for CameraX's ImageCaptureConfig option keys.
package unnamed;

public final class ImageCaptureOptions {
  public static final String CAPTURE_MODE = "camerax.core.imageCapture.captureMode";
  public static final String JPEG_QUALITY = "camerax.core.imageCapture.jpegCompressionQuality";
}
