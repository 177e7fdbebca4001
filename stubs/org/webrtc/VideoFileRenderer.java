// Stand-in for WebRTC's VideoFileRenderer: writes each frame's I420 planes to a Y4M stream.
package org.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VideoFileRenderer {
  private final OutputStream out;
  public int frames;

  public VideoFileRenderer(OutputStream out) {
    this.out = out;
  }

  /** Writes one frame ("FRAME", then Y, U and V without stride padding) and releases it. */
  public static void writeFrame(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
    // Writes at the buffer's own size on the caller's thread, while WebRTC scales frames to the
    // file's size and writes on another thread.
    int width = buffer.getWidth();
    int height = buffer.getHeight();
    try {
      renderer.out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
      writePlane(renderer.out, buffer.getDataY(), buffer.getStrideY(), width, height);
      writePlane(renderer.out, buffer.getDataU(), buffer.getStrideU(), (width + 1) / 2, (height + 1) / 2);
      writePlane(renderer.out, buffer.getDataV(), buffer.getStrideV(), (width + 1) / 2, (height + 1) / 2);
      renderer.frames++;
    } catch (IOException e) {
      throw new RuntimeException("Error writing video to disk", e);
    } finally {
      buffer.release();
      frame.release();
    }
  }

  private static void writePlane(OutputStream out, ByteBuffer plane, int stride, int width, int height)
      throws IOException {
    byte[] row = new byte[width];
    for (int y = 0; y < height; y++) {
      ByteBuffer line = plane.duplicate();
      line.position(y * stride);
      line.get(row);
      out.write(row);
    }
  }
}
