// Stand-in for CameraX's ImageCapture.OutputFileOptions: the file a photo goes to, and its metadata.
package unnamed;

import java.io.File;

public final class PhotoOutputOptions {
  public final File file;
  public final int defaults;
  public final CaptureMetadata metadata;

  public PhotoOutputOptions(File file, int defaults, CaptureMetadata metadata) {
    this.file = file;
    this.defaults = defaults;
    this.metadata = metadata;
  }
}
