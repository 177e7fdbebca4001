/*
 * Captures the current activity window with PixelCopy into a bitmap and, on a background thread,
 * writes it as JPEG files under the cache directory's snap folder, then resolves a React Native
 * promise with file URIs and the window size. capture writes a full-size copy and a
 * one-eighth-scale copy run through boxBlur, then deletes older dash-named files in the folder.
 * captureSharp writes a half-size bitmap to one fixed file name. The PixelCopy callback runs on
 * the main looper, and the bitmap is recycled in the worker's finally block after compression, so
 * nothing may touch it after that point.
 */
package com.example.messenger.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.MathUtils;

/**
 * Делает снапшот окна приложения через {@link PixelCopy}
 * и возвращает два JPEG: полноразмерный резкий и сильно уменьшенный размытый.
 *
 * Размытие — box blur на уменьшенной копии (8x).
 */
public final class ScreenSnapshotModule extends ReactContextBaseJavaModule {
  public ScreenSnapshotModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // The JavaScript side reaches this module by this name, so changing it breaks callers.
    return "ScreenSnapshot";
  }

  @ReactMethod
  public final void capture(final int blurRadius, final Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject("no_activity", "Нет активности");
      return;
    }
    Window window = activity.getWindow();
    View rootView = window.getDecorView();
    final int width = rootView.getWidth();
    final int height = rootView.getHeight();
    // A decor view that has not been laid out reports zero, and createBitmap throws on a zero
    // size, so the call is rejected before any allocation.
    if (width == 0 || height == 0) {
      promise.reject("no_size", "Окно ещё не разложено");
      return;
    }
    final ReactApplicationContext ctx = getReactApplicationContext();

    // ARGB_8888 stores each pixel as one packed int, which is the layout boxBlur and blurPass read
    // and write.
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    try {
      // PixelCopy returns its result asynchronously to the listener on the Handler passed last,
      // here the main looper. Exceptions thrown synchronously by the request land in the outer
      // catch.
      PixelCopy.request(
        window,
        bitmap,
        (int copyResult) -> {
          // Any non-success code is sent to JavaScript inside the rejection message.
          if (copyResult != PixelCopy.SUCCESS) {
            promise.reject("copy_failed", "PixelCopy: " + copyResult);
            return;
          }
          // Сохранение в файл — на отдельном потоке.
          new Thread(() -> {
            try {
              File dir = new File(ctx.getCacheDir(), "snap");
              //noinspection ResultOfMethodCallIgnored
              dir.mkdirs();
              // One timestamp names both files of this capture and is also the key the cleanup
              // below uses to keep them.
              long ts = System.currentTimeMillis();

              // 1) резкий в полном разрешении
              File sharp = new File(dir, "sharp-" + ts + ".jpg");
              try (FileOutputStream fos = new FileOutputStream(sharp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 88, fos);
              }

              // 2) размытый: уменьшаем до ~1/8 и размываем
              Bitmap small = Bitmap.createScaledBitmap(
                bitmap,
                Math.max(1, width / 8),
                Math.max(1, height / 8),
                true);
              // The radius is divided by the same factor of 8 as the image and kept at 1 or more.
              // For blurRadius 40 the pass radius is 5 (kernel 11); for 0 it still blurs with
              // radius 1.
              boxBlur(small, Math.max(1, blurRadius / 8));
              File blurred = new File(dir, "blur-" + ts + ".jpg");
              try (FileOutputStream fos = new FileOutputStream(blurred)) {
                small.compress(Bitmap.CompressFormat.JPEG, 80, fos);
              }

              // Старые снапшоты чистим (оставляем только свежие)
              File[] old = dir.listFiles();
              if (old != null) {
                for (File f : old) {
                  String name = f.getName();
                  // A file counts as stale when its name has a dash and does not contain this
                  // capture's timestamp. back.jpg from captureSharp has no dash and is kept.
                  boolean stale =
                    (name.contains("-")) &&
                    !name.contains(String.valueOf(ts));
                  if (stale) f.delete();
                }
              }

              WritableMap out = Arguments.createMap();
              // Width and height below are the window size, not the size of the reduced blurred
              // image.
              out.putString("sharp", "file://" + sharp.getAbsolutePath());
              out.putString("blurred", "file://" + blurred.getAbsolutePath());
              out.putInt("width", width);
              out.putInt("height", height);
              promise.resolve(out);
            } catch (Exception e) {
              promise.reject("snapshot_failed", e.getMessage(), e);
            } finally {
              // Recycling happens here, on the worker, only after both JPEGs are written;
              // recycling any earlier would leave compress with a freed bitmap.
              bitmap.recycle();
            }
          }).start();
        },
        new Handler(Looper.getMainLooper()));
    } catch (Exception e) {
      promise.reject("snapshot_failed", e.getMessage(), e);
    }
  }

  /**
   * Возвращает только резкий JPEG, снятый в половинном разрешении.
   */
  @ReactMethod
  public final void captureSharp(final Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject("no_activity", "Нет активности");
      return;
    }
    Window window = activity.getWindow();
    View rootView = window.getDecorView();
    final int width = rootView.getWidth();
    final int height = rootView.getHeight();
    if (width == 0 || height == 0) {
      promise.reject("no_size", "Окно ещё не разложено");
      return;
    }
    final ReactApplicationContext ctx = getReactApplicationContext();

    // Половина по каждой стороне окна.
    final Bitmap bitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
    try {
      PixelCopy.request(
        window,
        bitmap,
        (int copyResult) -> {
          if (copyResult != PixelCopy.SUCCESS) {
            // No worker starts on this path, so the bitmap is freed here.
            bitmap.recycle();
            promise.reject("copy_failed", "PixelCopy: " + copyResult);
            return;
          }
          new Thread(() -> {
            try {
              File dir = new File(ctx.getCacheDir(), "snap");
              //noinspection ResultOfMethodCallIgnored
              dir.mkdirs();
              // The fixed name means each call overwrites the last image, which is why the URI
              // below gets a timestamp query.
              File sharp = new File(dir, "back.jpg");
              try (FileOutputStream fos = new FileOutputStream(sharp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 82, fos);
              }
              WritableMap out = Arguments.createMap();
              // Cache-buster в query: файл всегда один и тот же, а URI каждый раз новый.
              String uri = "file://" + sharp.getAbsolutePath() + "?" + System.currentTimeMillis();
              out.putString("uri", uri);
              // These are the full window dimensions, twice the bitmap's size (rounded down), not
              // the size of the saved image.
              out.putInt("width", width);
              out.putInt("height", height);
              promise.resolve(out);
            } catch (Exception e) {
              promise.reject("snapshot_failed", e.getMessage(), e);
            } finally {
              bitmap.recycle();
            }
          }).start();
        },
        new Handler(Looper.getMainLooper()));
    } catch (Exception e) {
      // The request failed before any callback, so the bitmap is freed here.
      bitmap.recycle();
      promise.reject("snapshot_failed", e.getMessage(), e);
    }
  }

  /** Простой box blur 2-мя проходами по размеру ядра с обеих осей. */
  private void boxBlur(Bitmap bmp, int rawRadius) {
    int width = bmp.getWidth();
    int height = bmp.getHeight();
    int[] src = new int[width * height];
    // Pixels go into a flat row-major array with stride width, so a pixel's index is
    // row*width+column.
    bmp.getPixels(src, 0, width, 0, 0, width, height);
    int[] tmp = new int[src.length];

    // Each round blurs src into tmp horizontally, then tmp back into src vertically, so the result
    // always ends in src. Two rounds of a box blur give a smoother falloff than one.
    for (int pass = 0; pass < 2; pass++) {
      blurPass(src, tmp, width, height, rawRadius, true);
      blurPass(tmp, src, width, height, rawRadius, false);
    }
    bmp.setPixels(src, 0, width, 0, 0, width, height);
  }

  /**
   * Sliding-window blur along one axis. For each row (horizontal) or column, the per-channel sums
   * are seeded with the 2*raw+1 pixels centred on position 0. Each position then gets the
   * averages, and the window shifts by one. Edge positions repeat through pixelIndex, so the
   * divisor k stays constant.
   */
  private void blurPass(int[] src, int[] dst, int width, int height, int raw, boolean horizontal) {
    int along = horizontal ? width : height;
    int across = horizontal ? height : width;
    int k = raw * 2 + 1;

    for (int i = 0; i < across; i++) {
      int rSum = 0, gSum = 0, bSum = 0, aSum = 0;
      for (int j = -raw; j <= raw; j++) {
        int idx = pixelIndex(along, horizontal, i, width, j);
        int c = src[idx];
        // The unsigned shift keeps alpha in 0..255, because a signed shift would make opaque
        // pixels negative.
        aSum += (c >>> 24);
        rSum += ((c >> 16) & 0xFF);
        gSum += ((c >> 8) & 0xFF);
        bSum += (c & 0xFF);
      }
      for (int j = 0; j < along; j++) {
        int idx = pixelIndex(along, horizontal, i, width, j);
        // Integer division truncates, so each channel stays in 0..255 and packs back into one ARGB
        // int.
        dst[idx] = ((aSum / k) << 24) |
          ((rSum / k) << 16) |
          ((gSum / k) << 8) |
          (bSum / k);
        // Drop the pixel leaving the window and add the one entering, so the sums cover
        // j+1-raw..j+1+raw. With raw 1 at j 0, the window moves from -1..1 to 0..2, and the
        // clamped -1 reads pixel 0.
        int outJ = pixelIndex(along, horizontal, i, width, j - raw);
        int inJ = pixelIndex(along, horizontal, i, width, j + raw + 1);
        int outC = src[outJ];
        int inC = src[inJ];
        aSum += (inC >>> 24) - (outC >>> 24);
        rSum += ((inC >> 16) & 0xFF) - ((outC >> 16) & 0xFF);
        gSum += ((inC >> 8) & 0xFF) - ((outC >> 8) & 0xFF);
        bSum += (inC & 0xFF) - (outC & 0xFF);
      }
    }
  }

  /**
   * Maps an axis offset to a flat row-major index after clampInt limits it to 0..along-1. With
   * width 10, row 2 and offset 3, a horizontal lookup gives 23. For column 2 at offset 3, a
   * vertical lookup gives 32.
   */
  private static int pixelIndex(int along, boolean horizontal, int across, int width, int offset) {
    int a = MathUtils.clampInt(offset, 0, along - 1);
    return horizontal ? across * width + a : a * width + across;
  }
}
