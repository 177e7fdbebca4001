// Stand-in for CameraX's PreviewView.ScaleType.
package unnamed;

public enum PreviewScaleType {
  FILL_CENTER
}
