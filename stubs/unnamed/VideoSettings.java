// Stand-in for CameraX's VideoSpec: quality selector, frame rate, bitrate and aspect ratio.
package unnamed;

import android.util.Range;

public final class VideoSettings {
  /** AUTO frame rate and bitrate: any value. */
  public static final Range AUTO = new Range<>(0, Integer.MAX_VALUE);

  public final QualitySelector selector;
  public final Range frameRate;
  public final Range bitrate;
  public final int aspectRatio;

  public VideoSettings(QualitySelector selector, Range frameRate, Range bitrate, int aspectRatio) {
    this.selector = selector;
    this.frameRate = frameRate;
    this.bitrate = bitrate;
    this.aspectRatio = aspectRatio;
  }
}
