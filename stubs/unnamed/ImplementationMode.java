// Stand-in for CameraX's PreviewView.ImplementationMode: PERFORMANCE draws on a SurfaceView,
// COMPATIBLE on a TextureView.
package unnamed;

public enum ImplementationMode {
  PERFORMANCE, COMPATIBLE
}
