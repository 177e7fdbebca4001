package com.example.messenger.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.CloseUtils;
import unnamed.MathUtils;
import unnamed.StringChecks;

public final class ImageToolsModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext ctx;

  public ImageToolsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    ctx = reactContext;
  }

  @Override
  public String getName() {
    return "ImageTools";
  }

  private InputStream open(String uri) throws FileNotFoundException {
    if (uri.startsWith("content://")) {
      return ctx.getContentResolver().openInputStream(Uri.parse(uri));
    }
    return new FileInputStream(
        new File(StringChecks.removePrefix(uri, "file://")));
  }

  /**
   * Each call starts its own thread, and the promise is resolved or rejected from that thread, so
   * this method returns before any decoding begins.
   */
  @ReactMethod
  public void render(String uri, ReadableMap opts, Promise promise) {
    // Вся работа идёт в отдельном потоке.
    new Thread(() -> renderImage(opts, this, uri, promise)).start();
  }

  /**
   * The steps run in a fixed order: bounds, subsampled decode, rotation, crop, fit to maxSide,
   * strokes, JPEG. Crop and stroke fractions refer to the rotated image, so rotation has to come
   * before them. Any failure, an out-of-memory Error included, becomes a render_failed
   * rejection.
   */
  private static void renderImage(ReadableMap opts, ImageToolsModule self, String uri, Promise promise) {
    try {
      // --- размеры целевого холста ---
      int maxSide = opts.hasKey("maxSide") ? opts.getInt("maxSide") : 2560;
      // maxSide defaults to 2560 px and quality to 88; rotation defaults to 0 and is added to the
      // EXIF angle below.
      int rotation = opts.hasKey("rotation") ? opts.getInt("rotation") : 0;

      BitmapFactory.Options bounds = new BitmapFactory.Options();
      // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
      // allocated; an undecodable image leaves outWidth at -1, which the check below rejects.
      bounds.inJustDecodeBounds = true;
      InputStream s = self.open(uri);
      if (s != null) {
        try {
          BitmapFactory.decodeStream(s, null, bounds);
        } catch (Throwable t) {
          // On failure the stream is handed to closeFinally before the original error is
          // rethrown.
          CloseUtils.closeFinally(s, t);
          throw t;
        }
        s.close();
      }
      if (bounds.outWidth <= 0) {
        promise.reject("render_failed", "Не удалось открыть фото");
        return;
      }

      // inSampleSize — наибольшая степень двойки, при которой большая
      // сторона остаётся не меньше maxSide.
      int sample = 1;
      // Example: a 6000x4000 photo with maxSide 2560 gives 6000/2 = 3000 ≥ 2560, so sample becomes
      // 2; then 6000/4 = 1500 < 2560 stops the loop. The pixels decode at 3000x2000, and the later
      // fit finishes the reduction.
      while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
        sample *= 2;
      }

      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      decodeOptions.inSampleSize = sample;
      InputStream imageStream = self.open(uri);
      Bitmap src;
      if (imageStream != null) {
        try {
          src = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
        } catch (Throwable t) {
          CloseUtils.closeFinally(imageStream, t);
          throw t;
        }
        imageStream.close();
      } else {
        src = null;
      }
      // decodeStream returns null for data it cannot decode, and that gets the same rejection as a
      // failed bounds read.
      if (src == null) {
        promise.reject("render_failed", "Не удалось открыть фото");
        return;
      }

      // EXIF-ориентация плюс поворот из параметра rotation
      int exif = ExifInterface.ORIENTATION_NORMAL;
      InputStream exifStream = self.open(uri);
      if (exifStream != null) {
        try {
          exif = new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Throwable t) {
          CloseUtils.closeFinally(exifStream, t);
          throw t;
        }
        exifStream.close();
      }
      // Only the three pure rotations are recognised; mirrored and other EXIF orientations count
      // as 0.
      int baseAngle = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
      // Java's % keeps the sign, so rotation -90 with no EXIF rotation gives -90, which still
      // swaps the sides and rotates the other way; EXIF 270 plus rotation 180 gives 450 % 360 =
      // 90.
      int angle = ((baseAngle + rotation) % 360);
      // Размеры исходника с учётом поворота
      int sourceWidth = angle % 180 != 0 ? bounds.outHeight : bounds.outWidth;
      int sourceHeight = angle % 180 != 0 ? bounds.outWidth : bounds.outHeight;

      Bitmap b;
      if (angle != 0) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        // Rotation comes before crop and strokes so that their fractions refer to the image as
        // displayed; filter true smooths the rotated pixels.
        b = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
      } else {
        b = src;
      }

      // --- кадрирование — доли [0..1], приводим к пикселям холста ---
      if (opts.hasKey("crop")) {
        ReadableMap crop = opts.getMap("crop");
        if (crop != null) {
          // Fractions become pixels clamped inside the bitmap: on a 1000 px wide image, x 0.25 and
          // w 0.9 give x = 250 and a width of 900, which is clamped to 750.
          int x = MathUtils.clampInt((int) (crop.getDouble("x") * b.getWidth()), 0, b.getWidth() - 1);
          int y = MathUtils.clampInt((int) (crop.getDouble("y") * b.getHeight()), 0, b.getHeight() - 1);
          int cw = MathUtils.clampInt((int) (crop.getDouble("w") * b.getWidth()), 1, b.getWidth() - x);
          int ch = MathUtils.clampInt((int) (crop.getDouble("h") * b.getHeight()), 1, b.getHeight() - y);
          // A crop that covers the whole bitmap keeps the current bitmap instead of copying it.
          if (cw < b.getWidth() || ch < b.getHeight()) {
            b = Bitmap.createBitmap(b, x, y, cw, ch);
          }
        }
      }

      // --- доводка до maxSide ---
      float fit = (float)maxSide / Math.max(b.getWidth(), b.getHeight());
      // Scaling only shrinks: 3000x2000 with maxSide 2560 gives fit 0.8533 and about 2560x1706
      // after truncation, while an image already within maxSide is left unchanged.
      if (fit < 1f) {
        b = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * fit), (int)(b.getHeight() * fit), true);
      }
      // Для рисования нужен изменяемый Bitmap; штрихи заданы в долях
      // [0..1] от сторон итогового кадра.
      if (!b.isMutable()) {
        // Canvas needs a mutable bitmap, so an immutable one is first copied as ARGB_8888.
        b = b.copy(Bitmap.Config.ARGB_8888, true);
      }
      if (opts.hasKey("strokes")) {
        ReadableArray strokes = opts.getArray("strokes");
        Canvas canvas = new Canvas(b);
        int count = strokes != null ? strokes.size() : 0;
        for (int i = 0; i < count; i++) {
          ReadableMap stroke = strokes.getMap(i);
          if (stroke == null) continue;
          // points is a flat list of x,y fraction pairs; with fewer than two numbers there is no
          // point, and the stroke is skipped.
          ReadableArray pts = stroke.getArray("points");
          if (pts == null || pts.size() < 2) continue;
          Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeCap(Paint.Cap.ROUND);
          paint.setStrokeJoin(Paint.Join.ROUND);
          // Неразборчивый цвет — белый
          int color;
          try {
            // A missing or unparseable color string throws, and the catch falls back to white.
            color = Color.parseColor(stroke.getString("color"));
          } catch (Throwable t) {
            color = Color.WHITE;
          }
          paint.setColor(color);
          // Width is a fraction of the bitmap width with a 1 px floor: 0.01 on a 2560 px image
          // gives 25.6 px.
          float strokeWidth = (float)(stroke.getDouble("width") * b.getWidth());
          paint.setStrokeWidth(strokeWidth < 1f ? 1f : strokeWidth);

          Path path = new Path();
          float px = (float)(pts.getDouble(0) * b.getWidth());
          float py = (float)(pts.getDouble(1) * b.getHeight());
          path.moveTo(px, py);
          // The loop starts at the second pair, and j + 1 < size ignores a trailing unpaired
          // number.
          for (int j = 2; j + 1 < pts.size(); j += 2) {
            float x = (float)(pts.getDouble(j) * b.getWidth());
            float y = (float)(pts.getDouble(j + 1) * b.getHeight());
            path.lineTo(x, y);
          }
          if (pts.size() == 2) {
            // Одиночная точка: короткий отрезок, чтобы круглый конец
            // нарисовал точку.
            float x = (float)(pts.getDouble(0) * b.getWidth());
            float y = (float)(pts.getDouble(1) * b.getHeight());
            path.lineTo(x + 0.5f, y);
          }
          canvas.drawPath(path, paint);
        }
      }

      int quality = opts.hasKey("quality") ? opts.getInt("quality") : 88;
      // Результат — JPEG-файл в кеше или, при base64, строка в ответе.
      if (opts.hasKey("base64") && opts.getBoolean("base64")) {
        // In base64 mode no file is written; the result carries the encoded JPEG, the output
        // dimensions and the byte count, but not sourceWidth or sourceHeight.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes;
        try {
          b.compress(Bitmap.CompressFormat.JPEG, quality, out);
          bytes = out.toByteArray();
        } catch (Throwable t) {
          CloseUtils.closeFinally(out, t);
          throw t;
        }
        out.close();
        WritableMap result = Arguments.createMap();
        // NO_WRAP keeps the base64 text on one line, with no newline characters.
        result.putString("base64", Base64.encodeToString(bytes, Base64.NO_WRAP));
        result.putInt("width", b.getWidth());
        result.putInt("height", b.getHeight());
        result.putDouble("size", (double)bytes.length);
        promise.resolve(result);
        return;
      }
      // Files go to <cacheDir>/media/images/edited and are named by the current millisecond
      // timestamp.
      File dir = new File(self.ctx.getCacheDir(), "media/images/edited");
      dir.mkdirs();
      File out = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
      FileOutputStream fos = new FileOutputStream(out);
      try {
        b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
      } catch (Throwable t) {
        CloseUtils.closeFinally(fos, t);
        throw t;
      }
      fos.close();

      WritableMap result = Arguments.createMap();
      result.putString("path", out.getAbsolutePath());
      result.putInt("width", b.getWidth());
      result.putInt("height", b.getHeight());
      // size is the written file's length in bytes, read after the stream has been closed.
      result.putDouble("size", (double)out.length());
      result.putInt("sourceWidth", sourceWidth);
      result.putInt("sourceHeight", sourceHeight);
      promise.resolve(result);
    } catch (Throwable e) {
      // A Throwable with no message gets the fixed fallback text, and the Throwable itself is
      // attached to the rejection.
      String message = e.getMessage();
      promise.reject("render_failed",
          message == null ? "Не удалось обработать фото" : message, e);
    }
  }
}
