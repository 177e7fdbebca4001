// Stand-in for WebRTC's YuvHelper: copies, NV12 packing and rotations of I420 planes, done in Java
// with absolute indexes (a destination's position is ignored, as the native code does).
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {
  /** Packs the three planes tightly into dst: Y, then U, then V. */
  public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
      int srcStrideV, ByteBuffer dst, int width, int height) {
    int cw = (width + 1) / 2, ch = (height + 1) / 2;
    copyPlane(srcY, srcStrideY, dst, 0, width, width, height);
    copyPlane(srcU, srcStrideU, dst, width * height, cw, cw, ch);
    copyPlane(srcV, srcStrideV, dst, width * height + cw * ch, cw, cw, ch);
  }

  /** Writes Y, then interleaved U/V, tightly packed into dst. */
  public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
      int srcStrideV, ByteBuffer dst, int width, int height) {
    ByteBuffer dstUV = dst.duplicate();
    dstUV.position(width * height);
    I420ToNV12(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, dst, width, dstUV.slice(),
        (width + 1) / 2 * 2, width, height);
  }

  public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
      int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstUV, int dstStrideUV, int width, int height) {
    copyPlane(srcY, srcStrideY, dstY, 0, dstStrideY, width, height);
    int cw = (width + 1) / 2;
    byte[] u = new byte[cw], v = new byte[cw], uv = new byte[2 * cw];
    for (int y = 0; y < (height + 1) / 2; y++) {
      srcU.duplicate().position(y * srcStrideU).get(u);
      srcV.duplicate().position(y * srcStrideV).get(v);
      for (int x = 0; x < cw; x++) {
        uv[2 * x] = u[x];
        uv[2 * x + 1] = v[x];
      }
      dstUV.duplicate().position(y * dstStrideUV).put(uv);
    }
  }

  /**
   * Rotates a width×height picture by rotationMode degrees (0, 90, 180, 270 clockwise) and packs it
   * into dst: Y, then U, then V, each tightly at the rotated width.
   */
  public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
      int srcStrideV, ByteBuffer dst, int width, int height, int rotationMode) {
    int cw = (width + 1) / 2, ch = (height + 1) / 2;
    int ySize = width * height, cSize = cw * ch;
    rotatePlane(srcY, srcStrideY, dst, 0, width, height, rotationMode);
    rotatePlane(srcU, srcStrideU, dst, ySize, cw, ch, rotationMode);
    rotatePlane(srcV, srcStrideV, dst, ySize + cSize, cw, ch, rotationMode);
  }

  private static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int offset, int dstStride, int w,
      int h) {
    byte[] row = new byte[w];
    for (int y = 0; y < h; y++) {
      src.duplicate().position(y * srcStride).get(row);
      dst.duplicate().position(offset + y * dstStride).put(row);
    }
  }

  private static void rotatePlane(ByteBuffer src, int stride, ByteBuffer dst, int offset, int w, int h, int rot) {
    boolean sideways = rot == 90 || rot == 270;
    int dw = sideways ? h : w;
    byte[] in = new byte[w];
    byte[] out = new byte[w * h];
    for (int y = 0; y < h; y++) {
      src.duplicate().position(y * stride).get(in);
      for (int x = 0; x < w; x++) {
        int dx, dy;
        if (rot == 90) { dx = h - 1 - y; dy = x; }
        else if (rot == 180) { dx = w - 1 - x; dy = h - 1 - y; }
        else if (rot == 270) { dx = y; dy = w - 1 - x; }
        else { dx = x; dy = y; }
        out[dy * dw + dx] = in[x];
      }
    }
    dst.duplicate().position(offset).put(out);
  }
}
