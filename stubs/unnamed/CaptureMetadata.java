// Stand-in for CameraX's ImageCapture.Metadata: how a saved photo is flipped.
package unnamed;

public final class CaptureMetadata {
  public final int defaults;
  public boolean reversedVertical;
  public boolean mirrored;

  public CaptureMetadata(int defaults, boolean reversedVertical) {
    this.defaults = defaults;
    this.reversedVertical = reversedVertical;
  }
}
