// Stand-in for WebRTC's JavaI420Buffer: an I420 picture in one direct buffer (Y, then U, then V)
// with a reference count.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counting references here only moves a counter: release never frees the memory or runs a callback
 * at zero, unlike WebRTC's buffer, which runs its release callback then.
 */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
  private final int width;
  private final int height;
  private final ByteBuffer dataY;
  private final ByteBuffer dataU;
  private final ByteBuffer dataV;
  private final int strideY;
  private final int strideUV;
  private final AtomicInteger refCount = new AtomicInteger(1);

  private JavaI420Buffer(int width, int height, ByteBuffer all, int strideY, int strideUV) {
    this.width = width;
    this.height = height;
    this.strideY = strideY;
    this.strideUV = strideUV;
    int ySize = strideY * height;
    int uvSize = strideUV * ((height + 1) / 2);
    dataY = slice(all, 0, ySize);
    dataU = slice(all, ySize, uvSize);
    dataV = slice(all, ySize + uvSize, uvSize);
  }

  public static JavaI420Buffer allocate(int width, int height) {
    int chromaStride = (width + 1) / 2;
    int size = width * height + 2 * chromaStride * ((height + 1) / 2);
    return new JavaI420Buffer(width, height, ByteBuffer.allocateDirect(size), width, chromaStride);
  }

  private static ByteBuffer slice(ByteBuffer all, int offset, int length) {
    ByteBuffer view = all.duplicate();
    view.position(offset);
    view.limit(offset + length);
    return view.slice();
  }

  @Override public int getWidth() { return width; }
  @Override public int getHeight() { return height; }
  // Each call gives a fresh view from the plane's start, as the original does.
  @Override public ByteBuffer getDataY() { return dataY.slice(); }
  @Override public ByteBuffer getDataU() { return dataU.slice(); }
  @Override public ByteBuffer getDataV() { return dataV.slice(); }
  @Override public int getStrideY() { return strideY; }
  @Override public int getStrideU() { return strideUV; }
  @Override public int getStrideV() { return strideUV; }

  @Override
  public VideoFrame.I420Buffer toI420() {
    retain();
    return this;
  }

  @Override public void retain() { refCount.incrementAndGet(); }
  @Override public void release() { refCount.decrementAndGet(); }

  /** Nearest-neighbour scale of the crop rectangle into a new buffer. */
  @Override
  public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
      int scaleHeight) {
    // Always copies with nearest-neighbour sampling, unlike WebRTC, which scales through libyuv
    // and wraps the cropped planes without copying when no scaling is asked.
    JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
    scalePlane(dataY, strideY, cropX, cropY, cropWidth, cropHeight, out.dataY, out.strideY, scaleWidth, scaleHeight);
    int cw = (scaleWidth + 1) / 2, ch = (scaleHeight + 1) / 2;
    scalePlane(dataU, strideUV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataU,
        out.strideUV, cw, ch);
    scalePlane(dataV, strideUV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataV,
        out.strideUV, cw, ch);
    return out;
  }

  private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h, ByteBuffer dst,
      int dstStride, int dw, int dh) {
    byte[] in = new byte[w];
    byte[] out = new byte[dw];
    for (int y = 0; y < dh; y++) {
      src.duplicate().position((y0 + (int) ((long) y * h / dh)) * srcStride + x0).get(in);
      for (int x = 0; x < dw; x++) {
        out[x] = in[(int) ((long) x * w / dw)];
      }
      dst.duplicate().position(y * dstStride).put(out);
    }
  }
}
