// Stand-in for CameraX's VideoCaptureConfig: the options of a video capture, its output among them.
package unnamed;

public final class VideoOutputCarrier {
  public static final String OUTPUT_OPTION = "camerax.video.VideoCapture.videoOutput";

  public final MutableConfig config;

  public VideoOutputCarrier(MutableConfig config) {
    this.config = config;
  }
}
