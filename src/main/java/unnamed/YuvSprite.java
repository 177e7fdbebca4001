package unnamed;

import android.graphics.Bitmap;

import org.webrtc.JavaI420Buffer;

import java.nio.ByteBuffer;

/** A bitmap converted once to Y, U, V and alpha, to be blended into I420 frames. */
public final class YuvSprite {
    public final int width;
    public final int height;
    private final byte[] y;
    private final byte[] a;
    private final byte[] u;
    private final byte[] v;
    private final byte[] ca;

    public YuvSprite(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        y = new byte[px.length];
        a = new byte[px.length];
        int cw = width / 2, ch = height / 2;
        u = new byte[cw * ch];
        v = new byte[cw * ch];
        ca = new byte[cw * ch];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            // The same 18-bit fixed-point BT.601 coefficients as the recorder's background.
            y[i] = (byte) ((65738 * r + 129057 * g + 25064 * b >> 18) + 16);
            a[i] = (byte) (c >>> 24);
        }
        // Chroma takes the top-left pixel of each 2×2 block; its alpha is the block's mean.
        for (int row = 0; row < ch; row++) {
            for (int col = 0; col < cw; col++) {
                int c = px[2 * row * width + 2 * col];
                int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                int i = row * cw + col;
                u[i] = (byte) ((-37945 * r - 74494 * g + 112439 * b >> 18) + 128);
                v[i] = (byte) ((112439 * r - 94154 * g - 18285 * b >> 18) + 128);
                int p = 2 * row * width + 2 * col;
                ca[i] = (byte) (((a[p] & 255) + (a[p + 1] & 255) + (a[p + width] & 255) + (a[p + width + 1] & 255)) / 4);
            }
        }
    }

    /** Blends the sprite over out with its top-left corner at (x, y); parts outside out are cut off. */
    public void drawInto(JavaI420Buffer out, int x, int y0) {
        blend(out.getDataY(), out.getStrideY(), out.getWidth(), out.getHeight(), y, a, width, height, x, y0);
        int cw = width / 2, ch = height / 2;
        int ow = out.getWidth() / 2, oh = out.getHeight() / 2;
        blend(out.getDataU(), out.getStrideU(), ow, oh, u, ca, cw, ch, x / 2, y0 / 2);
        blend(out.getDataV(), out.getStrideV(), ow, oh, v, ca, cw, ch, x / 2, y0 / 2);
    }

    private static void blend(ByteBuffer dst, int stride, int dw, int dh, byte[] src, byte[] alpha, int w, int h,
                              int x, int y) {
        for (int row = Math.max(0, -y); row < h && row + y < dh; row++) {
            for (int col = Math.max(0, -x); col < w && col + x < dw; col++) {
                int al = alpha[row * w + col] & 255;
                if (al == 0) {
                    continue;
                }
                int idx = (row + y) * stride + col + x;
                int d = dst.get(idx) & 255;
                dst.put(idx, (byte) (((src[row * w + col] & 255) * al + d * (255 - al)) / 255));
            }
        }
    }
}
