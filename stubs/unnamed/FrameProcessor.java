// Stand-in for a CameraX frame analyzer that holds resources until closed.
package unnamed;

public interface FrameProcessor {
  void close();
}
