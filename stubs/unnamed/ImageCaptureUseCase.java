// Stand-in for CameraX's ImageCapture on the fake device: a capture writes a real JPEG of the scene
// (left half red, right half blue as the lens sees it), rotated and flipped as asked.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCaptureUseCase extends UseCase {
  /** Stand-in for ImageCapture.OnImageSavedCallback. */
  public interface OnImageSavedCallback {
    void onImageSaved(File file);

    void onError(Exception error);
  }

  public ImageCaptureUseCase(MutableConfig config) {
    super(config);
  }

  public void setTargetRotation(int rotation) {
    targetRotation = rotation;
  }

  public void takePicture(PhotoOutputOptions options, Executor executor, OnImageSavedCallback callback) {
    // CameraX would report an ImageCaptureException here; this stub passes a plain
    // IllegalStateException.
    if (!isActive()) {
      executor.execute(() -> callback.onError(new IllegalStateException("Not bound to a valid Camera")));
      return;
    }
    int quality = (Integer) config.retrieveOption(ImageCaptureOptions.JPEG_QUALITY, 95);
    Bitmap photo = scene(targetRotation % 2 == 1, options.metadata);
    // Unlike CameraX, the JPEG is written on the calling thread; only the callback runs on
    // executor.
    try (FileOutputStream out = new FileOutputStream(options.file)) {
      photo.compress(Bitmap.CompressFormat.JPEG, quality, out);
      executor.execute(() -> callback.onImageSaved(options.file));
    } catch (IOException e) {
      executor.execute(() -> callback.onError(e));
    }
  }

  private static Bitmap scene(boolean portrait, CaptureMetadata metadata) {
    int w = portrait ? 48 : 64;
    int h = portrait ? 64 : 48;
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int sx = metadata.mirrored ? w - 1 - x : x;
        int sy = metadata.reversedVertical ? h - 1 - y : y;
        pixels[sy * w + sx] = x < w / 2 ? Color.RED : Color.BLUE;
      }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
  }
}
