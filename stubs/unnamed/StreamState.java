// Stand-in for CameraX's PreviewView.StreamState: whether the preview shows camera frames.
package unnamed;

public enum StreamState {
  IDLE, STREAMING
}
