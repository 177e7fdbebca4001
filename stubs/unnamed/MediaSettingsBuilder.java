// Stand-in for CameraX's MediaSpec.Builder.
package unnamed;

public final class MediaSettingsBuilder {
  public Object videoSettings;

  /**
   * An unset videoSettings gives null here; AutoValue would throw.
   */
  public MediaSettings build() {
    return new MediaSettings((VideoSettings) videoSettings);
  }
}
