// Stand-in for CameraX's MediaSpec: the recorder's video settings.
package unnamed;

public final class MediaSettings {
  public final VideoSettings videoSettings;

  public MediaSettings(VideoSettings videoSettings) {
    this.videoSettings = videoSettings;
  }

  /** A builder with the default video settings: AUTO frame rate, bitrate and aspect ratio. */
  public static MediaSettingsBuilder builder() {
    MediaSettingsBuilder builder = new MediaSettingsBuilder();
    builder.videoSettings = new VideoSettings(
        QualitySelector.fromOrderedList(ListUtils.listOf(QualityLevel.MEDIUM), FallbackStrategy.DEFAULT),
        VideoSettings.AUTO, VideoSettings.AUTO, -1);
    return builder;
  }
}
